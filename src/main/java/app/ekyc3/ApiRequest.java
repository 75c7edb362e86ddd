/*
 * Request value that adds a token, transaction and device ids, a debug flag, image width and
 * height, and image bytes to the base request fields.
 */
package app.ekyc3;

public final class ApiRequest extends BaseRequest {

    public final String token;
    public final String transactionId;
    public final String deviceId;
    public final boolean debugMode;
    public final int imageWidth;
    public final int imageHeight;
    public final byte[] imageData;

    public ApiRequest(String token, String sessionKey, String device, String transactionId, String deviceId, boolean debugMode, int imageWidth, int imageHeight, byte[] key, byte[] imageData) {
        // Passes the fixed first argument 3 with the session key, device and key to BaseRequest.
        // The imageData array reference is kept as given, so later writes by the caller show
        // through.
        super(3, sessionKey, device, key);
        this.token = token;
        this.transactionId = transactionId;
        this.deviceId = deviceId;
        this.debugMode = debugMode;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageData = imageData;
    }
}
