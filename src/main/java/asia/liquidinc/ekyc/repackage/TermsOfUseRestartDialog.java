/*
 * A restart dialog whose texts, image and cancelability come from the ErrorType named in its
 * arguments. onAttach finds a ScreenCallback fragment and throws IllegalArgumentException when
 * none exists, and the button handlers cast it to TermsOfUseHostFragment. Dismissing the dialog
 * and pressing the negative button do the same thing: they clear the timer state's source and show
 * the presenter's error. The positive button either confirms an existing agreement or resumes the
 * terms-of-use step recorded in the captured state.
 */
package asia.liquidinc.ekyc.repackage;

import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;


import app.ekyc3.CaptureSnapshot;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipErrorKind;
import app.ekyc3.ErrorType;
import app.ekyc3.NoticeHolder;
import app.ekyc3.ScreenCallback;
import app.ekyc3.TermsOfUsePresenter;

public class TermsOfUseRestartDialog extends BaseActionDialogFragment {

    public ScreenCallback restartDialog;
    public ErrorType dialogType;

    @Override
    public final void onDismissed() {
        TermsOfUseHostFragment fragment = (TermsOfUseHostFragment) this.restartDialog;
        fragment.presenter.model.timer.wrapper.state.source = null;
        fragment.presenter.showError();
    }

    @Override
    public final void onPositiveClicked() {
        TermsOfUseHostFragment fragment = (TermsOfUseHostFragment) this.restartDialog;
        TermsOfUsePresenter presenter = fragment.presenter;
        CaptureSnapshot state = presenter.model.settings.response.state;
        NoticeHolder agreement = state.source;
        // An ALREADY_AGREED notice wins over the stored mode; a null notice falls through to the
        // mode check.
        if (agreement != null && agreement.source == ChipErrorKind.ALREADY_AGREED) {
            presenter.onAgreed();
        } else {
            // Continue according to the mode the terms of use were left in. state holds the mode's
            // ordinal plus one (1 start, 2 fetching, 3 showing, 4 agreeing).
            int mode = state.state - 1;
            // A state of 1, which gives mode 0, or any value outside 2 to 4 does nothing.
            if (mode == 1) {
                presenter.fetchTerms();
            } else if (mode == 2) {
                presenter.showTerms(state);
            } else if (mode == 3) {
                presenter.agree();
            }
        }
    }

    @Override
    public final void onNegativeClicked() {
        TermsOfUseHostFragment fragment = (TermsOfUseHostFragment) this.restartDialog;
        fragment.presenter.model.timer.wrapper.state.source = null;
        fragment.presenter.showError();
    }

    @Override
    public final String getFragmentTag() {
        return "termsofuse.ui.TermsOfUseRestartDialogFragment";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // valueOf throws for a name that is not an ErrorType constant, and onCreateDialog reads
        // dialogType, so the arguments must be supplied.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dialogType = ErrorType.valueOf(arguments.getString("name"));
            this.titleRes = this.dialogType.titleResId;
            this.messageRes = this.dialogType.messageResId;
            this.positiveTextRes = this.dialogType.actionResId;
            this.imageRes = this.dialogType.colorResId;
            this.negativeTextRes = this.dialogType.iconResId;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment foundChildFragment = ChildFragmentFinder.findChildFragment(this, ScreenCallback.class);
        if (foundChildFragment instanceof ScreenCallback) {
            this.restartDialog = (ScreenCallback) foundChildFragment;
            return;
        }
        throw new IllegalArgumentException("not implementation: " + getFragmentTag());
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        boolean cancelable = true;
        // Only the first ErrorType ordinal can be closed by back or an outside touch; the fragment
        // and the dialog get the same flag.
        if (this.dialogType.ordinal() != 0) {
            cancelable = false;
        }
        setCancelable(cancelable);
        // The negative button is then hidden with GONE when negativeTextRes is 0, and shown
        // otherwise.
        onCreateDialog.setCancelable(cancelable);
        ((LiquidNegativeButton) onCreateDialog.findViewById(ViewIds.negativeButton)).setVisibility(this.negativeTextRes == 0 ? 8 : 0);
        return onCreateDialog;
    }
}
