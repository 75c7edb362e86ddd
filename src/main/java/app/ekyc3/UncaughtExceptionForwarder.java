package app.ekyc3;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

/**
 * Default uncaught-exception handler while DocumentCaptureFragment2 is started: logs the error,
 * shows the error status, then puts back the handler the fragment saved before installing this one.
 */
public final class UncaughtExceptionForwarder implements Thread.UncaughtExceptionHandler {
    public final DocumentCaptureFragment2 fragment;

    public UncaughtExceptionForwarder(DocumentCaptureFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        DocumentCaptureHandler presenter = this.fragment.presenter;
        ((AnalyticsLogger) presenter.eventSink).logException("UncaughtException", error);
        presenter.showError(ErrorKind.ERROR);
        Thread.setDefaultUncaughtExceptionHandler(this.fragment.previousExceptionHandler);
    }
}
