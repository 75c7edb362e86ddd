package app.ekyc3;

import java.util.List;

public abstract class ScanCheckUtil {

    /**
     * Returns the first code present in fixed priority. COMPARE_FRONT_DIAGONAL beats FACE_DETECT.
     * If neither is present, it throws IllegalStateException.
     */
    public static DocumentQualityError selectFrontCheck(List<DocumentQualityError> resultCodes) {
        if (resultCodes.contains(DocumentQualityError.COMPARE_FRONT_DIAGONAL)) {
            return DocumentQualityError.COMPARE_FRONT_DIAGONAL;
        } else if (resultCodes.contains(DocumentQualityError.FACE_DETECT)) {
            return DocumentQualityError.FACE_DETECT;
        } else {
            throw new IllegalStateException("bug");
        }
    }

    /**
     * Priority is OV_ID_NUMBER, then OV_EXPIRE_DATE, then OV_AGE. If none is present, it throws
     * IllegalStateException.
     */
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
}
