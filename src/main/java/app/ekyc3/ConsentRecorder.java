package app.ekyc3;

/**
 * Builds the face result once the capture completes: the images of repository and the metrics
 * go into result, and completionFlag marks the flow done.
 */
public final class ConsentRecorder {
    public final ChipStatusReporter statusReporter;
    public final Repository repository;
    public final Marker5 result;
    public final ChipFormState metricsHolder;
    public final ConfigHolder4 completionFlag;

    public ConsentRecorder(ChipStatusReporter statusReporter, Repository repository, Marker5 result, ChipFormState metricsHolder, ConfigHolder4 completionFlag) {
        this.statusReporter = statusReporter;
        this.repository = repository;
        this.result = result;
        this.metricsHolder = metricsHolder;
        this.completionFlag = completionFlag;
    }
}
