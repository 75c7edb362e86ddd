/*
 * Runnable that wraps the fragment's presenter and a ReviewRequest in a PayloadHolder and posts it
 * to the presenter's scope.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class ReviewTask implements Runnable {

    public final ChipIdentificationFragment2 fragment;
    public final ReviewRequest request;

    public ReviewTask(ChipIdentificationFragment2 fragment, ReviewRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        // The presenter is read from the fragment when run executes, not when the task is built.
        KycFlowPresenter presenter = fragment.presenter;
        ReviewRequest reviewRequest = this.request;

        PayloadHolder scope = new PayloadHolder(presenter, reviewRequest);
        presenter.scope.post(scope);
    }
}
