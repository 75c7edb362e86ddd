/*
 * Uncaught-exception handler for a ChipIdentificationFragment2. It logs the throwable under
 * "UncaughtException", records ErrorCode.UNEXPECTED with -1 on the presenter's error setter, and
 * completes the flow with the resulting state. It then reinstalls the fragment's
 * defaultExceptionHandler as the process-wide default.
 */
package app.ekyc3;

import java.util.Objects;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final ChipIdentificationFragment2 app;

    public CrashHandler(ChipIdentificationFragment2 chipIdentificationFragment2) {
        this.app = chipIdentificationFragment2;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Placeholder eventBus = this.app.eventBus;
        thread.toString();
        throwable.toString();
        eventBus.getClass();
        KycFlowPresenter kycFlowPresenter = this.app.presenter;
        Placeholder logger = kycFlowPresenter.logger;
        Objects.toString(thread);
        Objects.toString(throwable);
        logger.getClass();
        ((AnalyticsLogger) kycFlowPresenter.analytics).logException("UncaughtException", throwable);

        // The error is set before onCompleted, which is passed the state held behind the error
        // setter.
        kycFlowPresenter.eventBus.errorSetter.setError(ErrorCode.UNEXPECTED, -1);
        kycFlowPresenter.onCompleted(kycFlowPresenter.eventBus.errorSetter.holder.state);

        // The default handler is handed back to defaultExceptionHandler. The throwable itself is not
        // forwarded to it.
        Thread.setDefaultUncaughtExceptionHandler(this.app.defaultExceptionHandler);
    }
}
