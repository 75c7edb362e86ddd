/*
 * Checked exception whose constructor takes a message marked as non-null.
 */
package asia.liquidinc.ekyc.repackage;

import androidx.annotation.NonNull;

public final class ImageMessageException extends Exception {

    public ImageMessageException(@NonNull String message) {
        super(message);
    }
}
