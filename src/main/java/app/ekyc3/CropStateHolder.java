/*
 * Holds one process-wide CropState in a static field, null until assigned.
 */
package app.ekyc3;

public abstract class CropStateHolder {
    public static CropState service;
}
