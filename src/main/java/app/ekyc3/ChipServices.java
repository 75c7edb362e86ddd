/*
 * Holds one static ResourceHolder; it stays null until code assigns it.
 */
package app.ekyc3;

public abstract class ChipServices {
    public static ResourceHolder instance;
}
