/*
 * Wraps a string. The factory maps null to null instead of creating a wrapper, and toString
 * returns the wrapped text.
 */
package app.ekyc3;

public final class NullableText {

    public final String text;

    public NullableText(String text) {
        this.text = text;
    }

    public static NullableText of(String text) {
        return (text == null) ? null : new NullableText(text);
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
