package result;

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
}
