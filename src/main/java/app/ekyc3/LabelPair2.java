/*
 * Two immutable strings, a label and a hint, fixed at construction.
 */
package app.ekyc3;

public final class LabelPair2 {
    public final String label;
    public final String hint;

    public LabelPair2(String label, String hint) {
        this.label = label;
        this.hint = hint;
    }
}
