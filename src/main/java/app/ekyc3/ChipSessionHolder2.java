/*
 * Immutable bundle of a request builder, a logger and a key provider; the constructor's parameter
 * order differs from the field order.
 */
package app.ekyc3;

public final class ChipSessionHolder2 {
    public final RequestBuilder bridge;
    public final Placeholder sessionLogger;
    public final PublicKeyProvider channel;

    public ChipSessionHolder2(Placeholder sessionLogger, RequestBuilder bridge, PublicKeyProvider channel) {
        this.bridge = bridge;
        this.sessionLogger = sessionLogger;
        this.channel = channel;
    }
}
