/*
 * Callback that, when fired, writes its stored flag value into the previewFlag field of the
 * capture presenter's analyzer.
 */
package app.ekyc3;

public final class PreviewFlagSetter implements VoidCallback {
    public final CapturePresenter session;
    public final int flagValue;

    public PreviewFlagSetter(CapturePresenter capturePresenter, int flagValue) {
        this.session = capturePresenter;
        this.flagValue = flagValue;
    }

    @Override
    public final void onEvent() {
        this.session.analyzer.previewFlag = this.flagValue;
    }
}
