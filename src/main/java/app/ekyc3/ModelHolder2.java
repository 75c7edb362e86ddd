/*
 * Holds one Placeholder reference in a field named logger.
 */
package app.ekyc3;

public final class ModelHolder2 {
    public final Placeholder logger;

    public ModelHolder2(Placeholder model) {
        this.logger = model;
    }
}
