package app.ekyc3;

/**
 * One signed item of a chip submission: the encrypted file part and the name/value part that
 * carries its hash.
 */
public final class FormField {
    public final BinaryPart part;
    public final NameValue nameValue;

    public FormField(BinaryPart part, NameValue nameValue) {
        this.part = part;
        this.nameValue = nameValue;
    }
}
