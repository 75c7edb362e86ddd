/*
 * Holds a single Marker5 reference, fixed at construction.
 */
package app.ekyc3;

public final class ConfigHolder5 {
    public final Marker5 config;

    public ConfigHolder5(Marker5 config) {
        this.config = config;
    }
}
