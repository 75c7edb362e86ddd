package asia.liquidinc.ekyc.repackage;

/**
 * Checked exception for a camera preview that cannot be started or updated.
 */
public final class PreviewException extends Exception {
    public PreviewException() {
        super();
    }
}
