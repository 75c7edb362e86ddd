package app.ekyc3;

/**
 * Signature data read from a chip for the signed-hash request: the signed body, the hash
 * algorithm OID, the expected hash, the signature and the signing certificate.
 */
public final class SignedHashData {
    public final String body;
    public final String hashAlgOid;
    public final String expectedHash;
    public final String signature;
    public final String signingCert;

    public SignedHashData(String body, String hashAlgOid, String expectedHash, String signature, String signingCert) {
        this.body = body;
        this.hashAlgOid = hashAlgOid;
        this.expectedHash = expectedHash;
        this.signature = signature;
        this.signingCert = signingCert;
    }
}
