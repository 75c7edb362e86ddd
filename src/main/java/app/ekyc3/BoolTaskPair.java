/*
 * Immutable pair of an enabled flag and a LivenessMode value, both fixed when the object is built.
 */
package app.ekyc3;

public final class BoolTaskPair {

    public BoolTaskPair(boolean enabled, LivenessMode callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    public final boolean enabled;

    public final LivenessMode callback;
}
