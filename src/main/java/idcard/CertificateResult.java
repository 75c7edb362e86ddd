/*
 * Carries a signing result: a status code, a message and a certificate type, plus signature, hash,
 * digest and algorithm stored through CertificateBase setters. When an algorithm string is given,
 * ByteUtil.oidToAlgorithm maps it to a name, and originalData is hashed with that name to form the
 * digest. With a null algorithm no digest is set. The six-argument constructor fixes the type to
 * CARD_CERT, while the seven-argument one takes it as given.
 */
package idcard;

import android.content.Intent;

import app.pelvevo.ByteUtil;
import app.pelvevo.IntentResults;
import cert.CertificateType;

public class CertificateResult extends CertificateBase {

    private int statusCode;
    private String message;
    private final CertificateType certificateType;

    public CertificateResult(int statusCode, String message, byte[] signature, byte[] hash, byte[] originalData, String algorithm) {
        super.setSignature(signature);
        super.setHash(hash);

        if (algorithm != null) {
            String algorithmName = ByteUtil.oidToAlgorithm(algorithm);
            byte[] combinedData = ByteUtil.hashWith(algorithmName, originalData);
            super.setDigest(combinedData);
        }

        // The algorithm is stored as passed, not as the mapped name used for hashing.
        super.setAlgorithm(algorithm);
        this.statusCode = statusCode;
        this.message = message;
        this.certificateType = CertificateType.CARD_CERT;
    }

    public static CertificateResult[] parseFromIntent(Intent intent) {
        return IntentResults.parseSignIntent(intent);
    }
    
    public int getStatusCode() {
        return statusCode;
    }

    public CertificateResult(int statusCode, String message, byte[] signature, byte[] hash, byte[] originalData, String algorithm, CertificateType certificateType) {
        super.setSignature(signature);
        super.setHash(hash);

        if (algorithm != null) {
            String algorithmName = ByteUtil.oidToAlgorithm(algorithm);
            byte[] combinedData = ByteUtil.hashWith(algorithmName, originalData);
            super.setDigest(combinedData);
        }

        super.setAlgorithm(algorithm);
        this.statusCode = statusCode;
        this.message = message;
        this.certificateType = certificateType;
    }
}
