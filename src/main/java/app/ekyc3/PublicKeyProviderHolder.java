package app.ekyc3;

/**
 * Static, mutable slot for one PublicKeyProvider, shared across the process and null until set.
 */
public abstract class PublicKeyProviderHolder {

    public static PublicKeyProvider session;
}
