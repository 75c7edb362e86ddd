package app.ekyc3;

public abstract class SessionHolder2 {

    /**
     * Process-wide mutable slot; it stays null until something assigns it.
     */
    public static PublicKeyProvider session;
}
