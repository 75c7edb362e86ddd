/*
 * Runnable that calls TermsOfUseContentView.applyLoadUrlResult with false for its view each time
 * it runs.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.termsofuse.ui.TermsOfUseContentView;

public final class TermsViewUpdater implements Runnable {

    public final TermsOfUseContentView view;

    public TermsViewUpdater(TermsOfUseContentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TermsOfUseContentView.applyLoadUrlResult(view, false);
    }
}
