/*
 * On its event, sets the current capture progress to 9 when that progress is waiting to take a
 * picture, then re-renders through the presenter.
 */
package app.ekyc3;

public final class SequenceStepListener implements VoidCallback {
    public final CapturePresenter controller;

    public SequenceStepListener(CapturePresenter capturePresenter) {
        this.controller = capturePresenter;
    }

    @Override
    public final void onEvent() {
        ModelHolder multiCardViewModel = controller.components.modelHolder;
        VerificationFlow progressHolder = multiCardViewModel.model.state;
        // The stage ordinal picks the progress to check: 2 the first, 6 the second, 10 the third;
        // e.g. stage 6 with the second progress waiting sets it to 9. Other stages change nothing.
        switch (progressHolder.stage.ordinal())
        {
            case 6:
                if (progressHolder.secondProgress.isWaitingTakePicture()) {
                    multiCardViewModel.model.state.setSecondProgress(9);
                }
                break;
            case 2:
                if (progressHolder.firstProgress.isWaitingTakePicture()) {
                    multiCardViewModel.model.state.setFirstProgress(9);
                }
                break;
            case 10:
                if (progressHolder.thirdProgress.isWaitingTakePicture()) {
                    multiCardViewModel.model.state.setThirdProgress(9);
                }
                break;
        }
        // Rendering happens on every path, using the state from the dependency holder.
        controller.render(controller.components.dependencyHolder.dependency.state);
    }
}
