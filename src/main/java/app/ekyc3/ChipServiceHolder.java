/*
 * One static TokenStore slot shared across the process, null until code assigns it.
 */
package app.ekyc3;

public abstract class ChipServiceHolder {
    public static TokenStore service;
}
