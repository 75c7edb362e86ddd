package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ReadyListener;
import tracing.ClickTracer;

public final class ChipClickListener implements View.OnClickListener {
    public final ReadyListener owner;

    public ChipClickListener(ReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Tracing happens before forwarding, so the click is recorded even if handling throws.
        ClickTracer.track("android.view.View$OnClickListener#onClick", new Object[] {view});
        this.owner.controller.handleClick();
    }

}
