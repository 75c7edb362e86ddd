/*
 * Holds one public static ChipSessionState that any code can read or replace.
 */
package app.ekyc3;

public abstract class AppGlobals {
    public static ChipSessionState sharedConfig;
}
