package app.ekyc3;

/**
 * Process-wide send history of the document screen; null until the screen first needs it, and
 * cleared when the verification activity finishes.
 */
public abstract class SharedStoreHolder {
    public static ItemHolder2 instance;
}
