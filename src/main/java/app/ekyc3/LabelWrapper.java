/*
 * Wraps one string; toString returns that string unchanged.
 */
package app.ekyc3;

public final class LabelWrapper {
    public final String text;

    public LabelWrapper(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
