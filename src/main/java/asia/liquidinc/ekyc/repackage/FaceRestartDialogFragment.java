/*
 * Action dialog offered after a face verification error, configured from the
 * FaceVerificationErrorType named in the arguments. Only NETWORK_ERROR_INIT makes it cancelable,
 * and the negative button is hidden when the type has no negative label. The host found in
 * onAttach must implement ConfigTag and is cast to FaceCaptureFragment to reach its
 * FaceVerificationPresenter. Dismissal and the negative button cancel through the presenter, while
 * the positive button shows a progress overlay and starts the presenter's result holder with a
 * SessionReset.
 */
package asia.liquidinc.ekyc.repackage;

import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ConfigTag;
import app.ekyc3.FaceVerificationErrorType;
import app.ekyc3.FaceVerificationPresenter;
import app.ekyc3.SessionReset;

public class FaceRestartDialogFragment extends BaseActionDialogFragment {
    public FaceVerificationErrorType errorType;
    public ConfigTag listener;

    public FaceRestartDialogFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // ConfigTag.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, ConfigTag.class);
        if (!(childFragment instanceof ConfigTag)) {
            throw new IllegalArgumentException("not implementation: face.ui.FaceRestartDialogFragment");
        }
        this.listener = (ConfigTag) childFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // getClass() forces a NullPointerException when onCreate found no arguments and errorType
        // is still null.
        this.errorType.getClass();
        // Cancelability is set on both the fragment and the Dialog; NETWORK_ERROR_INIT gives true
        // and every other type gives false.
        setCancelable(this.errorType == FaceVerificationErrorType.NETWORK_ERROR_INIT);
        FaceVerificationErrorType errorType = this.errorType;
        errorType.getClass();
        onCreateDialog.setCancelable(errorType == FaceVerificationErrorType.NETWORK_ERROR_INIT);
        ((LiquidNegativeButton) onCreateDialog.findViewById(ViewIds.NEGATIVE_BUTTON)).setVisibility(this.negativeTextRes == 0 ? View.GONE : View.VISIBLE);
        return onCreateDialog;
    }

    @Override
    public final String getFragmentTag() {
        return "face.ui.FaceRestartDialogFragment";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or unknown "name" makes valueOf throw; the category field becomes the
            // image resource and level the negative label resource, where 0 hides the negative
            // button.
            FaceVerificationErrorType faceVerificationErrorType = FaceVerificationErrorType.valueOf(arguments.getString("name"));
            this.errorType = faceVerificationErrorType;
            this.titleRes = faceVerificationErrorType.titleRes;
            this.messageRes = faceVerificationErrorType.messageRes;
            this.positiveTextRes = faceVerificationErrorType.buttonRes;
            this.imageRes = faceVerificationErrorType.category;
            this.negativeTextRes = faceVerificationErrorType.level;
        }
    }

    @Override
    public final void onDismissed() {
        // All three handlers cast the ConfigTag listener to FaceCaptureFragment, so the host must
        // be that class or a subclass, and onAttach must already have set listener.
        FaceCaptureFragment faceCaptureFragment = (FaceCaptureFragment) this.listener;
        FaceVerificationPresenter faceVerificationPresenter = faceCaptureFragment.presenter;
        faceVerificationPresenter.cancel();
    }

    @Override
    public final void onNegativeClicked() {
        FaceCaptureFragment faceCaptureFragment = (FaceCaptureFragment) this.listener;
        FaceVerificationPresenter faceVerificationPresenter = faceCaptureFragment.presenter;
        faceVerificationPresenter.cancel();
    }

    @Override
    public final void onPositiveClicked() {
        FaceCaptureFragment faceCaptureFragment = (FaceCaptureFragment) this.listener;
        // The presenter's view is also cast to FaceCaptureFragment to show the progress overlay
        // before the result holder is started with a SessionReset built from this presenter.
        FaceVerificationPresenter faceVerificationPresenter = faceCaptureFragment.presenter;
        ((FaceCaptureFragment) faceVerificationPresenter.view).showProgressOverlayOnUiThread();
        faceVerificationPresenter.resultHolder.onStart(new SessionReset(faceVerificationPresenter));
    }
}
