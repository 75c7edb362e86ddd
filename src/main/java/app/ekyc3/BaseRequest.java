package app.ekyc3;

/**
 * Base of the requests sent for a captured document: a kind code (2 to 5) and three values that
 * each subclass names (session key, device and key for ApiRequest). EMPTY stands for no request.
 */
public abstract class BaseRequest {
    public static final BaseRequest EMPTY = new DefaultConfig();

    public final int kind;
    public final String sessionKey;
    public final String device;
    public final byte[] key;

    public BaseRequest(int kind, String sessionKey, String device, byte[] key) {
        this.kind = kind;
        this.sessionKey = sessionKey;
        this.device = device;
        this.key = key;
    }
}
