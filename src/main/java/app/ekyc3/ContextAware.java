/*
 * Contract for objects that receive an Android Context through attachContext.
 */
package app.ekyc3;

import android.content.Context;

public interface ContextAware {
    void attachContext(Context context);

}
