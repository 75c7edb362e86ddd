package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ChipCrashHandler implements Thread.UncaughtExceptionHandler {
    public final ChipIdentificationFragment app;

    public ChipCrashHandler(ChipIdentificationFragment app) {
        this.app = app;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Log the exception, report UNEXPECTED with code -1, then complete the flow with the
        // latest state, all before restoring the previous handler.
        final ReadingFlowController presenter = this.app.presenter;
        ((AnalyticsLogger) presenter.eventSink).logException("UncaughtException", e);
        presenter.reader.errorHandler.report(ChipReadError.UNEXPECTED, -1);
        presenter.complete(presenter.reader.stateStore.latest.state);

        // Hand further crashes back to the previously installed handler.
        Thread.setDefaultUncaughtExceptionHandler(this.app.defaultExceptionHandler);
    }
}
