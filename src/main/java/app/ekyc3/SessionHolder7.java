/*
 * An immutable wrapper that holds a reference to a ChipVerifier.
 */
package app.ekyc3;

public final class SessionHolder7 {
    public final ChipVerifier verifier;

    public SessionHolder7(ChipVerifier verifier) {
        this.verifier = verifier;
    }
}
