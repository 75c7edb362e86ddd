/*
 * Holds one static CryptoHelper; it stays null until code assigns it.
 */
package app.ekyc3;

public abstract class AppHolder {
    public static CryptoHelper instance;
}
