package app.ekyc3;

/**
 * Holds one StepStateTracker, fixed at construction.
 */
public final class ConfigHolder8 {
    public final StepStateTracker config;

    public ConfigHolder8(StepStateTracker loaderCallbackHolder) {
        this.config = loaderCallbackHolder;
    }

}
