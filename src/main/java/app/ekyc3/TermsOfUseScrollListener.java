/*
 * On every scroll change of the terms view, re-runs the view's static updateNextButton so the next
 * button follows the scroll position.
 */
package app.ekyc3;

import android.view.ViewTreeObserver;

import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;

public final class TermsOfUseScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final TermsOfUseContentView view;

    public TermsOfUseScrollListener(TermsOfUseContentView view) {
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        TermsOfUseContentView.updateNextButton(this.view);
    }
}
