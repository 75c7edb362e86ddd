/*
 * Uncaught-exception handler for a face capture fragment: it reports through the presenter's exit
 * reporter and analytics, then restores the fragment's saved default handler.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

public final class FaceCaptureCrashHandler implements Thread.UncaughtExceptionHandler 
{
    public final FaceCaptureFragment fragment;

    public FaceCaptureCrashHandler(FaceCaptureFragment fragment) 
    {
        this.fragment = fragment;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) 
    {
        Placeholder lock = fragment.lock;
        thread.toString();
        throwable.toString();
        lock.getClass();

        FaceVerificationPresenter presenter = fragment.presenter;
        ErrorCategory category = ErrorCategory.MAINTENANCE;
        presenter.sessionComponents.exitReporter.report(4);
        ((AnalyticsLogger) presenter.analytics).logException("UncaughtException", throwable);
        // Restoring the default handler last means later uncaught exceptions bypass this one; this
        // throwable is not forwarded to that handler.
        Thread.setDefaultUncaughtExceptionHandler(fragment.defaultExceptionHandler);
    }
}
