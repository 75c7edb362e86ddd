package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ResultDispatchTask implements Runnable {

    public final ChipIdentificationFragment session;

    public ResultDispatchTask(ChipIdentificationFragment f) {
        this.session = f;
    }

    @Override
    public final void run() {
        // The cast requires the presenter's executor to be a HandlerThreadRunner, otherwise it
        // throws ClassCastException.
        ChipIdentificationPresenter presenter = session.presenter;
        AppScope executor = presenter.executor;
        ChipIdentificationTask task = new ChipIdentificationTask(presenter);
        ((HandlerThreadRunner) executor).post(task);
    }
}
