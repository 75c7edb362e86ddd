/*
 * Two liveness modes, each pairing an int code with a short string label.
 */
package app.ekyc3;

public enum LivenessMode {
    ACTIVE(0, "yo"), PASSIVE(1, "yp");

    public final int code;
    public final String label;

    LivenessMode(int i, String str) {
        this.code = i;
        this.label = str;
    }
}
