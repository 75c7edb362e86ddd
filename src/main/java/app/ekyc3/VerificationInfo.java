package app.ekyc3;

/**
 * JPKI signature verification result: status, certificate uid, check time, validity period,
 * issuer DN and signature id, as the server returned them.
 */
public final class VerificationInfo {
    public final int verificationStatus;
    public final String uid;
    public final String asof;
    public final String notBefore;
    public final String notAfter;
    public final String issuerDn;
    public final String signatureId;

    public VerificationInfo(int verificationStatus, String uid, String asof, String notBefore, String notAfter,
            String issuerDn, String signatureId) {
        this.verificationStatus = verificationStatus;
        this.uid = uid;
        this.asof = asof;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.issuerDn = issuerDn;
        this.signatureId = signatureId;
    }
}
