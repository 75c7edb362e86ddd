package app.ekyc3;

/**
 * Holds one LoaderCallbackHolder, fixed at construction.
 */
public final class ConfigHolder8 {
    public final LoaderCallbackHolder config;

    public ConfigHolder8(LoaderCallbackHolder loaderCallbackHolder) {
        this.config = loaderCallbackHolder;
    }

}
