/*
 * Bundles the four collaborators of a chip step into final fields set once by the constructor: a
 * VerificationRequest, a CaptureCommand event sink, a StepStateTracker and a Marker6. Each is
 * annotated non-null, so callers must supply all four.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class ChipDependencies {
    @NonNull
    public final VerificationRequest activity;
    @NonNull
    public final CaptureCommand eventSink;
    @NonNull
    public final StepStateTracker chipRepo;
    @NonNull
    public final Marker6 logger;

    public ChipDependencies(
            @NonNull final VerificationRequest activity,
            @NonNull final CaptureCommand eventSink,
            @NonNull final StepStateTracker chipRepo,
            @NonNull final Marker6 logger
    ) {
        this.activity = activity;
        this.eventSink = eventSink;
        this.chipRepo = chipRepo;
        this.logger = logger;
    }
}
