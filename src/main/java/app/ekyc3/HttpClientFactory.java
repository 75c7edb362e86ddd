package app.ekyc3;

/**
 * Makes the marker objects the SDK's flows hold as their logger or lock; each call gives a new
 * one.
 */
public abstract class HttpClientFactory {
    public static Placeholder createClient() {
        return new Placeholder();
    }
}
