/*
 * Resets a session: it replaces the verifier's state machine with a new one, cancels the video
 * download, and clears the stored frame.
 */
package app.ekyc3;

public final class StateResetter {

    public final ChipVerifier source;
    public final VideoDownloader timer;
    public final FrameHolder store;

    public StateResetter(ChipVerifier source, VideoDownloader timer, FrameHolder store) {
        this.source = source;
        this.timer = timer;
        this.store = store;
    }

    public final void reset() {
        this.source.getClass();
        this.source.state = new SessionStateMachine();
        this.timer.cancelDownload();
        // The frame becomes null and the index returns to 0 together.
        this.store.frame = null;
        this.store.index = 0;
    }
}
