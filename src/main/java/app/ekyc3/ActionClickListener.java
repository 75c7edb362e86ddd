/*
 * Click handler for a TermsOfUseHostFragment. On each click it passes the view to the tracking
 * hook, clears a timer source nested in the presenter's model, then calls the presenter's
 * showError.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class ActionClickListener implements View.OnClickListener {

    public final TermsOfUseHostFragment fragment;


    public ActionClickListener(TermsOfUseHostFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        VTHook.hookDynamicInvoke(new Object[]{view});
        TermsOfUsePresenter presenter = fragment.presenter;
        presenter.model.timer.wrapper.state.source = null;
        presenter.showError();
    }
}
