/*
 * Immutable pairing of a StepStateTracker and a VideoDownloader, both set once at construction.
 */
package app.ekyc3;

public final class ViewModelPair {
    public final StepStateTracker model;
    public final VideoDownloader state;

    public ViewModelPair(StepStateTracker model, VideoDownloader state) {
        this.model = model;
        this.state = state;
    }
}
