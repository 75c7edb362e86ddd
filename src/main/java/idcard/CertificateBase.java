package idcard;

import android.util.Base64;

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

    /** The digest algorithm's OID as given. */
    public String getAlgorithm() {
        return algorithm;
    }

    /** The digest, Base64 (NO_WRAP); null when no digest was set. */
    public String getEncodedDigest() {
        return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /** The signature, Base64 (NO_WRAP); null when none was set. */
    public String getEncodedSignature() {
        return signature == null ? null : Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    /** The hash, Base64 (NO_WRAP); null when none was set. */
    public String getEncodedHash() {
        return hash == null ? null : Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
