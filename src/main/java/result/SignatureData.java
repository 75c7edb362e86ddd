package result;

/** The certificate and the signature read from a residence card. */
public class SignatureData {
    private final byte[] certificate;
    private final byte[] signature;

    public SignatureData(byte[] certificate, byte[] signature) {
        this.certificate = certificate;
        this.signature = signature;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public byte[] getSignature() {
        return signature;
    }
}
