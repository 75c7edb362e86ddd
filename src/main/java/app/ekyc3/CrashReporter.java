/*
 * Handles uncaught exceptions for a document-capture fragment. It logs the throwable under
 * "UncaughtException", ends the scan controller with ERROR, then restores the handler the fragment
 * saved earlier.
 */
package app.ekyc3;

public final class CrashReporter implements java.lang.Thread.UncaughtExceptionHandler {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner;

    public CrashReporter(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public final void uncaughtException(java.lang.Thread thread, java.lang.Throwable th) {
        ((AnalyticsLogger) this.owner.scanController.logger).logException("UncaughtException", th);
        this.owner.scanController.finishWith(ErrorType2.ERROR);
        java.lang.Thread.setDefaultUncaughtExceptionHandler(this.owner.previousExceptionHandler);
    }
}
