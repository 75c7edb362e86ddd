/*
 * Handles an uncaught exception for the chip verification fragment. It logs the error as an
 * exception event, reports an unexpected error code, and redraws the screen from the current
 * executor state. It then reinstates the handler stored on the fragment as the process-wide
 * default.
 */
package app.ekyc3;

import java.util.Objects;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class CrashHandler3 implements Thread.UncaughtExceptionHandler {
    public final ChipVerificationFragment2 app;

    public CrashHandler3(ChipVerificationFragment2 chipVerificationFragment2) {
        this.app = chipVerificationFragment2;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable error) {
        Placeholder logger = this.app.logger;
        thread.toString();
        error.toString();
        logger.getClass();
        CardReadPresenter cardReadPresenter = this.app.presenter;
        Placeholder analytics = cardReadPresenter.analytics;
        Objects.toString(thread);
        Objects.toString(error);
        analytics.getClass();
        ((AnalyticsLogger) cardReadPresenter.eventSink).logException("UncaughtException", error);
        cardReadPresenter.hub.network.report(ErrorCode.UNEXPECTED, -1);
        cardReadPresenter.updateScreen(cardReadPresenter.hub.serviceHolder.executor.state);
        // Restoring the saved handler means a later uncaught exception goes to it rather than back
        // here.
        Thread.setDefaultUncaughtExceptionHandler(this.app.defaultExceptionHandler);
    }
}
