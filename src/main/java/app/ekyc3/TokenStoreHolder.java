/*
 * Holds one TokenStore, fixed at construction.
 */
package app.ekyc3;

public final class TokenStoreHolder {
    public final TokenStore store;

    public TokenStoreHolder(TokenStore store) {
        this.store = store;
    }
}
