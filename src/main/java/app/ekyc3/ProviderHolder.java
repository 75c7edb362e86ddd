/*
 * Holds one PositionKind reference, fixed at construction.
 */
package app.ekyc3;

public final class ProviderHolder {
    public final PositionKind provider;

    public ProviderHolder( PositionKind provider ) {
        this.provider = provider;
    }
}
