/*
 * Carries one licence read, set in full by the constructor. Getters cover the status, message,
 * files 2 and 6, the signature, the photo and the three raw byte arrays. The remaining parsed
 * fields are stored without getters.
 */
package license;

/**
 * Driver's licence read: code and message, the parsed files, and the raw bytes of the three files
 * that the signature covers. On failure only code and message are set.
 */
public class ReadResult {
    private final int statusCode;
    private final String message;
    private final Dg1Data dg1;
    private final Dg2Data dg2;
    private final byte[] extraItem;
    private final AuthInfo authInfo;
    private final Dg6Data dg6;
    private final Dg4Data dg4;
    private final SignatureData signatureData;
    private final byte[] photo;
    /**
     * The three raw arrays are stored as read, beside their parsed forms.
     */
    private final byte[] dg2Bytes;
    private final byte[] extraItemBytes;
    private final byte[] photoBytes;

    public ReadResult(int statusCode, String message, Dg1Data dg1, Dg2Data dg2, byte[] extraItem, AuthInfo authInfo,
                      Dg6Data dg6, Dg4Data dg4, SignatureData signatureData, byte[] photo, byte[] dg2Bytes,
                      byte[] extraItemBytes, byte[] photoBytes) {
        // Every field is assigned as passed, with no checks, so any argument may arrive null.
        this.statusCode = statusCode;
        this.message = message;
        this.dg1 = dg1;
        this.dg2 = dg2;
        this.extraItem = extraItem;
        this.authInfo = authInfo;
        this.dg6 = dg6;
        this.dg4 = dg4;
        this.signatureData = signatureData;
        this.photo = photo;
        this.dg2Bytes = dg2Bytes;
        this.extraItemBytes = extraItemBytes;
        this.photoBytes = photoBytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Dg2Data getDg2() {
        return dg2;
    }

    public Dg6Data getDg6() {
        return dg6;
    }

    public SignatureData getSignatureData() {
        return signatureData;
    }

    public byte[] getPhoto() {
        return photo;
    }

    /**
     * Returns the array itself and not a copy, so altering it alters this result's bytes.
     */
    public byte[] getDg2Bytes() {
        return dg2Bytes;
    }

    public byte[] getExtraItemBytes() {
        return extraItemBytes;
    }

    public byte[] getPhotoBytes() {
        return photoBytes;
    }
}
