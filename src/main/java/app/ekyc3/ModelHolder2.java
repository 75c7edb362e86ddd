package app.ekyc3;

/**
 * Holds the logger passed in; the reference cannot change after construction.
 */
public final class ModelHolder2 {
    public final AppLogger logger;

    public ModelHolder2(AppLogger model) {
        this.logger = model;
    }
}
