/*
 * Static slot holding one ConsentState, null until something assigns it.
 */
package app.ekyc3;

public abstract class SharedHolder {
    public static ConsentState instance;
}
