/*
 * Immutable record of a request, an int code and a string tag.
 */
package app.ekyc3;

public final class PendingCall {
    public final TextWrapper request;
    public final int code;
    public final String tag;

    public PendingCall(TextWrapper request, int code, String tag) {
        this.request = request;
        this.code = code;
        this.tag = tag;
    }
}
