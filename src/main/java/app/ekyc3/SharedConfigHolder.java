/*
 * Holds one mutable static ChipRequestAdapter shared by all callers, and it is null until code
 * assigns it.
 */
package app.ekyc3;

abstract public class SharedConfigHolder {
    public static ChipRequestAdapter instance;
}
