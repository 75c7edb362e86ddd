/*
 * Wraps an Android Resources instance in one final field; nothing else.
 */
package app.ekyc3;

import android.content.res.Resources;

public final class ResourceHolder {

    public final Resources resources;

    public ResourceHolder(Resources resources) {
        this.resources = resources;
    }
}
