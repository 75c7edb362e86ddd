/*
 * Dialog for a fatal face-verification error. onAttach finds a fragment implementing
 * ChipEventMarker through ChildFragmentFinder, and onCreate fills the title and message from the
 * arguments. A positive click reports the result through the capture fragment's presenter and
 * resets every piece of session state. It then finishes the activity on its UI thread with
 * FaceVerificationFinisher and the value 2.
 */
package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.face.FaceVerificationActivity;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipEventMarker;
import app.ekyc3.ChipReadingState;
import app.ekyc3.ErrorCategory;
import app.ekyc3.FaceDetector;
import app.ekyc3.FaceStateResetter;
import app.ekyc3.FaceVerificationFinisher;
import app.ekyc3.FaceVerificationPresenter;
import app.ekyc3.ScanResult;
import app.ekyc3.SelfieResultHolder;

public class FaceFatalDialogFragment extends ChipDialogFragment {
    public static final int DEFAULT_INT = 0;
    public ErrorCategory dialogType;
    public ChipEventMarker fatalDialog;

    @Override
    public final String getDialogTag() {
        // Fixed tag under which this dialog is registered with the fragment manager.
        return "face.ui.FaceFatalDialogFragment";
    }

    @Override
    public final void onPositiveClick() {
        // fatalDialog must be a FaceCaptureFragment; the cast throws ClassCastException otherwise.
        FaceVerificationPresenter presenter = ((FaceCaptureFragment) this.fatalDialog).presenter;
        // The result is reported before any session field is replaced.
        presenter.sessionComponents.resultReporter.report();
        // Reset the face capture session before retrying
        FaceStateResetter sessionState = presenter.sessionComponents.stateResetter;
        // A new reading state, scan result and metrics ensure no frame or result from the failed
        // attempt survives.
        sessionState.reporter.getClass();
        sessionState.reporter.state = new ChipReadingState();
        sessionState.repository.cache = new ScanResult();
        sessionState.formState.validator = new SelfieResultHolder();
        FaceDetector counter = (FaceDetector) sessionState.frameChecker.detector;
        counter.inputWidth = 0;
        counter.isRotated = false;
        counter.inputHeight = 0;
        counter.isLoaded = false;
        sessionState.timestampedEntry.lastTimestamp = -1L;
        // The cast expects presenter.activity to be a FaceVerificationActivity.
        FaceVerificationActivity activity = (FaceVerificationActivity) presenter.activity;
        activity.getClass();
        activity.runOnUiThread(new FaceVerificationFinisher(activity, 2));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = ChildFragmentFinder.findChildFragment(this, ChipEventMarker.class);
        // The IllegalArgumentException makes a missing ChipEventMarker fail at attach time rather
        // than later at click time.
        if (!(fragment instanceof ChipEventMarker)) {
            throw new IllegalArgumentException("not implementation: face.ui.FaceFatalDialogFragment");
        }
        this.fatalDialog = (ChipEventMarker) fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // valueOf throws IllegalArgumentException when "name" does not match an ErrorCategory
            // constant, and NullPointerException when it is missing. Title and message text are
            // optional strings, while the resource ids always come from the category.
            this.dialogType = ErrorCategory.valueOf(arguments.getString("name"));
            this.titleText = arguments.getString("additional_data_title");
            this.messageText = arguments.getString("additional_data_message");
            ErrorCategory errorCategory = this.dialogType;
            this.titleResId = errorCategory.titleResId;
            this.messageResId = errorCategory.descResId;
        }
    }
}
