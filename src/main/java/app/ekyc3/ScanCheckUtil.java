/*
 * Picks one DocumentQualityError from lists of codes using a fixed precedence. selectFrontCheck
 * prefers COMPARE_FRONT_DIAGONAL over FACE_DETECT. selectOvCheck checks the ID number, then the
 * expiry date, then age. Either method throws IllegalStateException when its list holds none of
 * its codes.
 */
package app.ekyc3;

import java.util.List;

public abstract class ScanCheckUtil {

    public static DocumentQualityError selectFrontCheck(List<DocumentQualityError> resultCodes) {
        if (resultCodes.contains(DocumentQualityError.COMPARE_FRONT_DIAGONAL)) {
            return DocumentQualityError.COMPARE_FRONT_DIAGONAL;
        } else if (resultCodes.contains(DocumentQualityError.FACE_DETECT)) {
            return DocumentQualityError.FACE_DETECT;
        } else {
            throw new IllegalStateException("bug");
        }
    }

    public static DocumentQualityError selectOvCheck(List<DocumentQualityError> resultCodes) {
        if (resultCodes.contains(DocumentQualityError.OV_ID_NUMBER)) {
            return DocumentQualityError.OV_ID_NUMBER;
        } else if (resultCodes.contains(DocumentQualityError.OV_EXPIRE_DATE)) {
            return DocumentQualityError.OV_EXPIRE_DATE;
        } else if (resultCodes.contains(DocumentQualityError.OV_AGE)) {
            return DocumentQualityError.OV_AGE;
        } else {
            throw new IllegalStateException("bug");
        }
    }

    /**
     * The error that a verification answer's codes stand for. Precedence is GROUP1, then GROUP2,
     * then GROUP3 (its first entry); with none of them the error is UNEXPECTED.
     */
    public static DocumentQualityError selectError(ItemGroupMap map) {
        // Example: GROUP2 holding [OV_AGE, OV_ID_NUMBER] yields OV_ID_NUMBER, because precedence
        // decides and list order does not.
        if (map.containsKey(PageGroup.GROUP1)) {
            // A GROUP1 list that has neither front code throws; it does not fall through to
            // GROUP2.
            return selectFrontCheck((List) map.get(PageGroup.GROUP1));
        } else if (map.containsKey(PageGroup.GROUP2)) {
            return selectOvCheck((List) map.get(PageGroup.GROUP2));
        } else if (map.containsKey(PageGroup.GROUP3)) {
            // The GROUP3 list must be non-empty, or get(0) throws IndexOutOfBoundsException.
            return (DocumentQualityError) ((List) map.get(PageGroup.GROUP3)).get(0);
        }
        return DocumentQualityError.UNEXPECTED;
    }
}
