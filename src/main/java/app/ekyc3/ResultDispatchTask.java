package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ResultDispatchTask implements Runnable {

    public final ChipIdentificationFragment session;

    public ResultDispatchTask(ChipIdentificationFragment f) {
        this.session = f;
    }

    @Override
    public final void run() {
        // The cast requires the presenter's uiExecutor to be a HandlerThreadRunner, otherwise it
        // throws ClassCastException.
        ReadingFlowController presenter = session.presenter;
        AppScope executor = presenter.uiExecutor;
        ScanCompleteListener task = new ScanCompleteListener(presenter);
        ((HandlerThreadRunner) executor).onStart(task);
    }
}
