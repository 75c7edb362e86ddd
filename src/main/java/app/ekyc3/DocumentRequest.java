/*
 * Serializable bundle of a session token, client tag, document payload and chip flag, plus a
 * static validity check for image arrays.
 */
package app.ekyc3;

import java.io.Serializable;

import app.model.IdBlob;
import app.model.Payload;

public final class DocumentRequest implements Serializable {

    public final Payload documentData;

    public final boolean useChip;

    public final String clientTag;
    public final String sessionToken;

    public DocumentRequest(String sessionToken, String clientTag,
                    Payload documentData, boolean useChip) {
        this.sessionToken = sessionToken;
        this.clientTag = clientTag;
        this.documentData = documentData;
        this.useChip = useChip;
    }

    /**
     * Returns false at the first null element, or the first element whose getData() is null. A
     * null or empty array counts as valid and returns true.
     */
    public static boolean allElementsValid(IdBlob[] images) {
        if (images != null) {
            for (IdBlob image : images) {
                if (image == null) {
                    return false;
                }
                if (image.getData() == null) {
                    return false;
                }
            }
        }
        return true;
    }

}
