package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

/**
 * Uncaught exception handler of the chip verification screen: logs the crash, records UNEXPECTED
 * through the presenter, then puts the saved default handler back.
 */
public final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {
    public final ChipVerificationFragment fragment;

    public UncaughtExceptionReporter(ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        CardReadPresenter presenter = this.fragment.presenter;
        ((AnalyticsLogger) presenter.eventSink).logException("UncaughtException", error);
        presenter.hub.network.report(ErrorCode.UNEXPECTED, -1);
        presenter.updateScreen(presenter.hub.analytics.holder.state);
        Thread.setDefaultUncaughtExceptionHandler(this.fragment.defaultExceptionHandler);
    }
}
