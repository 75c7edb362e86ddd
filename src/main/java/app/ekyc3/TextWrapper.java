/*
 * Holds a single text string, fixed at construction.
 */
package app.ekyc3;

public final class TextWrapper {
    public final String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
