/*
 * Action dialog offered after a document capture error. The CaptureErrorType named in the
 * arguments supplies the title, message, positive label, image and negative label resources of the
 * BaseActionDialogFragment. Only NETWORK_ERROR makes the dialog cancelable, and the negative
 * button is hidden when the type has no negative label. The host found in onAttach must implement
 * ScanListener and receives each user outcome.
 */
package asia.liquidinc.ekyc.repackage;

import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;


import app.ekyc3.CaptureErrorType;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ScanListener;

public class DocumentRestartDialogFragment extends BaseActionDialogFragment {
    public CaptureErrorType errorType;
    public ScanListener listener;

    public DocumentRestartDialogFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // ScanListener.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, ScanListener.class);
        if (!(childFragment instanceof ScanListener)) {
            throw new IllegalArgumentException("not implementation: document.common.ui.DocumentRestartDialogFragment");
        }
        this.listener = (ScanListener) childFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // getClass() acts as a null check: without a "name" argument errorType stays null and this
        // throws NullPointerException before the dialog is configured.
        this.errorType.getClass();
        // Cancelability is set on both the fragment and the Dialog; NETWORK_ERROR gives true and
        // every other type gives false.
        setCancelable(this.errorType == CaptureErrorType.NETWORK_ERROR);
        CaptureErrorType errorType = this.errorType;
        errorType.getClass();
        onCreateDialog.setCancelable(errorType == CaptureErrorType.NETWORK_ERROR);
        ((LiquidNegativeButton) onCreateDialog.findViewById(ViewIds.dialogNegativeButton)).setVisibility(this.negativeTextRes == 0 ? View.GONE : View.VISIBLE);
        return onCreateDialog;
    }

    @Override
    public final String getFragmentTag() {
        return "document.common.ui.DocumentRestartDialogFragment";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The enum constant name is the only argument read; an unknown or missing name makes
            // valueOf throw.
            CaptureErrorType captureErrorType = CaptureErrorType.valueOf(arguments.getString("name"));
            this.errorType = captureErrorType;
            this.titleRes = captureErrorType.titleId;
            this.messageRes = captureErrorType.messageId;
            this.positiveTextRes = captureErrorType.actionId;
            this.imageRes = captureErrorType.type;
            // retryCount feeds the negative label resource, and a value of 0 hides the negative
            // button in onCreateDialog; the type field becomes the image resource.
            this.negativeTextRes = captureErrorType.retryCount;
        }
    }

    /**
     * Dismissal and the negative button both lead to cancelCapture. Only the positive button leads to
     * onRetakeSelected.
     */
    @Override
    public final void onDismissed() {
        this.listener.cancelCapture();
    }

    @Override
    public final void onNegativeClicked() {
        this.listener.cancelCapture();
    }

    @Override
    public final void onPositiveClicked() {
        this.listener.onRetakeSelected();
    }
}
