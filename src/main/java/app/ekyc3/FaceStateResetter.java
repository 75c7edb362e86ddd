package app.ekyc3;

/**
 * The shared parts of a face session that are reset when it ends (completed, cancelled or left
 * for multi-window): reading state, images, metrics, detector counters and the muscle start time.
 */
public final class FaceStateResetter {
    public final ChipStatusReporter reporter;
    public final Repository repository;
    public final ChipFormState formState;
    public final CardFrameChecker frameChecker;
    public final TimestampedEntry timestampedEntry;

    public FaceStateResetter(ChipStatusReporter reporter, Repository repository, ChipFormState formState, CardFrameChecker frameChecker, TimestampedEntry timestampedEntry) {
        this.reporter = reporter;
        this.repository = repository;
        this.formState = formState;
        this.frameChecker = frameChecker;
        this.timestampedEntry = timestampedEntry;
    }
}
