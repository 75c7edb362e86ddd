package app.ekyc3;

/**
 * File part of a multipart chip submission: form name, file name and the encrypted bytes.
 */
public final class BinaryPart {
    public final String token;
    public final String code;
    public final byte[] payload;

    public BinaryPart(String token, String code, byte[] payload) {
        this.token = token;
        this.code = code;
        this.payload = payload;
    }
}
