/*
 * Click listener that reports each click to the visual tracking hook, then forwards it to the
 * owner's controller.
 */
package app.ekyc3;

import android.view.View;

import io.karte.android.visualtracking.internal.VTHook;

public final class ChipClickListener implements View.OnClickListener {
    public final ReadyListener owner;

    public ChipClickListener(ReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The hook receives the clicked view before the controller handles the click.
        VTHook.hookDynamicInvoke(new Object[]{view});
        this.owner.controller.handleClick();
    }

}
