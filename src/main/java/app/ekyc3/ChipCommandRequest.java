/*
 * BaseRequest subclass that adds a PIN code, a maximum and minimum length pair, and a payload byte
 * array; title, detail and data are handed to the base constructor.
 */
package app.ekyc3;

public final class ChipCommandRequest extends BaseRequest {

    public final String pinCode;
    public final int maxLength;
    public final int minLength;
    public final byte[] payload;

    public ChipCommandRequest(String pinCode, String title, String detail, int maxLength, int minLength, byte[] data, byte[] payload) {
        // Always passes 4 as the request kind, whatever the other arguments are.
        super(4, title, detail, data);
        this.pinCode = pinCode;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.payload = payload;
    }
}
