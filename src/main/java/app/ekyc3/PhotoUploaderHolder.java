/*
 * Holds one static, mutable PhotoUploader shared by all callers.
 */
package app.ekyc3;

public abstract class PhotoUploaderHolder {
    public static PhotoUploader sharedConfig;
}
