/*
 * Static slot for one shared EmptyPlaceholder; it stays null until a caller assigns it.
 */
package app.ekyc3;

public abstract class GlobalRefHolder {
    public static EmptyPlaceholder instance;
}
