/*
 * Runnable that, when run, wraps the fragment's presenter and the descriptor in a
 * DetectionResultHandler and passes it to the presenter dispatcher's onStart. The dispatcher must
 * be a HandlerThreadRunner, or the cast throws.
 */
package app.ekyc3;

/**
 * FILE: ResultPoster.java
 *
 * Posts a DetectionResultHandler for the given descriptor to the presenter's dispatcher.
 */
public final class ResultPoster implements Runnable {
    public final asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment;
    public final BaseRequest descriptor;

    public ResultPoster(asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment, BaseRequest descriptor) {
        this.fragment = fragment;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        CardReadPresenter presenter = fragment.presenter;
        BaseRequest descriptor = this.descriptor;

        AppScope dispatcher = presenter.dispatcher;
        DetectionResultHandler resultHandler = new DetectionResultHandler(presenter, descriptor);
        ((HandlerThreadRunner) dispatcher).onStart(resultHandler);
    }
}
