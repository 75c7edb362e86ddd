/*
 * Fatal error dialog for the terms-of-use step, built on ChipDialogFragment from its arguments. An
 * ErrorDisplayKind name supplies title and message resources, and optional text arguments supply
 * title and message strings. The host found in onAttach must implement Observable; the positive
 * click casts it to TermsOfUseHostFragment and calls showError on its presenter.
 */
package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ErrorDisplayKind;
import app.ekyc3.Observable;

public class TermsOfUseFatalDialogFragment extends ChipDialogFragment {
    public static final int NONE = 0;
    public Observable listener;
    public ErrorDisplayKind viewModel;

    public TermsOfUseFatalDialogFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // Observable.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, Observable.class);
        if (!(childFragment instanceof Observable)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.listener = (Observable) childFragment;
    }

    @Override
    public final String getDialogTag() {
        return "termsofuse.ui.TermsOfUseFatalDialogFragment";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.viewModel = ErrorDisplayKind.valueOf(arguments.getString("name"));
            // Bundle.getString returns null for a missing key, so the text fields stay null when
            // no additional data was passed.
            this.titleText = arguments.getString("additional_data_title");
            this.messageText = arguments.getString("additional_data_message");
            ErrorDisplayKind errorDisplayKind = this.viewModel;
            this.titleResId = errorDisplayKind.titleId;
            this.messageResId = errorDisplayKind.messageId;
        }
    }

    @Override
    public final void onPositiveClick() {
        ((TermsOfUseHostFragment) this.listener).presenter.showError();
    }
}
