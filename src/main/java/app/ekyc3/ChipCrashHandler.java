/*
 * Uncaught-exception handler tied to the chip identification fragment. It logs the crash, marks
 * the reader's tracker with an unexpected error, and routes the presenter to the screen for the
 * resulting state. Finally it reinstalls the fragment's saved default handler.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ChipCrashHandler implements Thread.UncaughtExceptionHandler {
    public final ChipIdentificationFragment app;

    public ChipCrashHandler(ChipIdentificationFragment app) {
        this.app = app;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        final ReadingFlowController presenter = this.app.presenter;
        ((AnalyticsLogger) presenter.eventSink).logException("UncaughtException", e);
        // Code -1 goes with UNEXPECTED. This must run before routing, because the next line routes
        // on the state this call sets.
        presenter.reader.tracker.setError(ErrorCode.UNEXPECTED, -1);
        presenter.routeScreen(presenter.reader.tracker.holder.state);

        // Hand further crashes back to the previously installed handler.
        Thread.setDefaultUncaughtExceptionHandler(this.app.defaultExceptionHandler);
    }
}
