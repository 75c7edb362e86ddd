/*
 * Immutable holder for one TokenStore, exposed as sessionConfig.
 */
package app.ekyc3;

public final class SessionHolder4 {
    public final TokenStore sessionConfig;

    public SessionHolder4(TokenStore tokenStore) {
        this.sessionConfig = tokenStore;
    }
}
