package asia.liquidinc.ekyc.repackage;

/**
 * Checked exception for an image that cannot be converted or whose temporary file cannot be
 * handled; holds only the message.
 */
public final class ImageConversionException extends Exception {
    public ImageConversionException(String message) {
        super(message);
    }
}
