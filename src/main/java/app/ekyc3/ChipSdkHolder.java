/*
 * Holds one static, mutable ErrorState reference, which is null until assigned.
 */
package app.ekyc3;

public abstract class ChipSdkHolder {
    public static ErrorState instance;
}
