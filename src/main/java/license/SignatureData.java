package license;

/** Signature file of a driver's licence: tags B1, B2, B4 (key identifier), B5 (signature value) and B6. */
public class SignatureData {
    private final byte[] issuer;
    private final byte[] subject;
    private final byte[] keyIdentifier;
    private final byte[] signatureValue;
    private final byte[] additional;

    public SignatureData(byte[] issuer, byte[] subject, byte[] keyIdentifier, byte[] signatureValue, byte[] additional) {
        this.issuer = issuer;
        this.subject = subject;
        this.keyIdentifier = keyIdentifier;
        this.signatureValue = signatureValue;
        this.additional = additional;
    }

    public byte[] getKeyIdentifier() {
        return keyIdentifier;
    }

    public byte[] getSignatureValue() {
        return signatureValue;
    }
}
