/*
 * Tracks which card side a capture belongs to and an attempt counter that starts at 1.
 */
package app.ekyc3;

public final class CaptureAttempt {
    public final CardSide source;
    public int attempt;

    public CaptureAttempt(CardSide source) {
        this.source = source;
        this.attempt = 1;
    }
}
