/*
 * Returns cached when it is set, otherwise resolves resourceId as a color through ResourcesCompat
 * with a null theme.
 */
package app.ekyc3;

import android.content.res.Resources;

/**
 * リソースIDを解決するヘルパー。値が設定されていればそれを優先する。
 */
public final class LazyResource {
    public final int resourceId;
    public Integer cached = null;

    public LazyResource(int id) {
        this.resourceId = id;
    }

    public final int resolve(Resources resources) {
        if (this.cached != null) {
            return this.cached;
        } else {
            return androidx.core.content.res.ResourcesCompat.getColor(resources, this.resourceId, null);
        }
    }
}
