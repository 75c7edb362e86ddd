package idcard;

/** Signature, hash, digest and digest algorithm of one signing result. */
public class CertificateBase {
    private byte[] signature;
    private byte[] hash;
    private byte[] digest;
    private String algorithm;

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public void setDigest(byte[] digest) {
        this.digest = digest;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
