/*
 * Mutable text, hint and validity state for one VerificationError owner; valid starts false.
 */
package app.ekyc3;

public final class CardDataState {
    public final VerificationError owner;
    public String text;
    public String hint;
    public boolean valid = false;

    public CardDataState(VerificationError owner) {
        this.owner = owner;
    }

}
