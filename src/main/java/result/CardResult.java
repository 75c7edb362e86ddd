package result;

import android.util.Base64;

/**
 * Residence card read: code and message, common data, card kind, front image, photo, the back
 * side parts, the two records, the flag, the signature and how far the signature was checked.
 */
public class CardResult {
    private final int statusCode;
    private final String message;
    private final byte[] commonData;
    private final int cardKind;
    private final byte[] frontImage;
    private final byte[] photo;
    private final SignatureParts signatureParts;
    private final byte[] firstRecord;
    private final byte[] secondRecord;
    private final boolean flag;
    private final SignatureData signatureData;
    private final int verificationStatus;

    public CardResult(int statusCode, String message, byte[] commonData, int cardKind, byte[] frontImage,
                      byte[] photo, SignatureParts signatureParts, byte[] firstRecord, byte[] secondRecord,
                      boolean flag, SignatureData signatureData, int verificationStatus) {
        this.statusCode = statusCode;
        this.message = message;
        this.commonData = commonData;
        this.cardKind = cardKind;
        this.frontImage = frontImage;
        this.photo = photo;
        this.signatureParts = signatureParts;
        this.firstRecord = firstRecord;
        this.secondRecord = secondRecord;
        this.flag = flag;
        this.signatureData = signatureData;
        this.verificationStatus = verificationStatus;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getPhoto() {
        return photo;
    }

    /** The common data, Base64 (NO_WRAP); null when not read. */
    public String getEncodedCommonData() {
        return encode(commonData);
    }

    /** The signature of the signature file, Base64 (NO_WRAP); null when not read. */
    public String getEncodedSignature() {
        return signatureData == null ? null : encode(signatureData.getSignature());
    }

    /** The certificate of the signature file, Base64 (NO_WRAP); null when not read. */
    public String getEncodedCertificate() {
        return signatureData == null ? null : encode(signatureData.getCertificate());
    }

    /** The first record, Base64 (NO_WRAP); null when the card holds none. */
    public String getEncodedFirstRecord() {
        return encode(firstRecord);
    }

    /** The second record, Base64 (NO_WRAP); null when the card holds none. */
    public String getEncodedSecondRecord() {
        return encode(secondRecord);
    }

    public boolean getFlag() {
        return flag;
    }

    public int getCardKind() {
        return cardKind;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public byte[] getFrontImage() {
        return frontImage;
    }

    private static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
