/*
 * Enabled back-press callback with an empty handler, so back presses that reach it do nothing.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

public final class IgnoredBackPressCallback extends OnBackPressedCallback {
    public IgnoredBackPressCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
