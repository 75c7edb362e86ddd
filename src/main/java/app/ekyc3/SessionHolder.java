/*
 * Holds one RequestBuilder2 session reference, set once at construction.
 */
package app.ekyc3;

public final class SessionHolder {
    public final RequestBuilder2 session;

    public SessionHolder(RequestBuilder2 session) {
        this.session = session;
    }
}
