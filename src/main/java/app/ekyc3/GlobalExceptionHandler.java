/*
 * Handles an uncaught exception raised while a document capture fragment is in use. It logs the
 * throwable's stack trace as UncaughtException through the presenter's AnalyticsLogger, shows the
 * ERROR status, and then sets the fragment's saved handler back as the default. The toString and
 * getClass calls have no effect except to throw on null.
 */
package app.ekyc3;

import java.util.Objects;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final DocumentCaptureFragment app;

    public GlobalExceptionHandler(DocumentCaptureFragment identityDocumentCaptureFragment) {
        this.app = identityDocumentCaptureFragment;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        thread.toString();
        error.toString();
        this.app.eventLogger.getClass();
        CapturePresenter presenter = this.app.presenter;
        Objects.toString(thread);
        Objects.toString(error);
        presenter.errorHandler.getClass();
        ((AnalyticsLogger) presenter.analytics).logException("UncaughtException", error);
        presenter.showStatus(ErrorKind.ERROR);
        Thread.setDefaultUncaughtExceptionHandler(this.app.defaultExceptionHandler);
    }
}
