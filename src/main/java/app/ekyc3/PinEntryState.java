/*
 * Mutable PIN entry text, error text and lock flag for one VerificationError2 owner; locked starts
 * false.
 */
package app.ekyc3;

public final class PinEntryState {
    public final VerificationError2 owner;
    public String errorText;
    public String inputText;
    public boolean locked = false;

    public PinEntryState(VerificationError2 owner) {
        this.owner = owner;
    }

}
