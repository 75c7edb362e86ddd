package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

/**
 * Follow-up of a chip read result on the chip verification screen: posts a ChipFlowAction to the
 * presenter's dispatcher, which must be a HandlerThreadRunner.
 */
public final class ActivityTaskRunner implements Runnable {
    public final ChipVerificationFragment fragment;

    public ActivityTaskRunner(ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CardReadPresenter presenter = this.fragment.presenter;
        ((HandlerThreadRunner) presenter.dispatcher).onStart(new ChipFlowAction(presenter));
    }
}
