/*
 * Single final field, set once in the constructor; nothing else is held or computed.
 */
package app.ekyc3;

/**
 * Wraps a TokenStore.
 */
public final class ChipDataWrapper {
    public final TokenStore wrappedData;

    public ChipDataWrapper(TokenStore chipCounter) {
        this.wrappedData = chipCounter;
    }
}
