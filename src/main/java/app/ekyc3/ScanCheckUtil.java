package app.ekyc3;

import java.util.List;

public abstract class ScanCheckUtil {

    /**
     * Returns the first code present in fixed priority. COMPARE_FRONT_DIAGONAL beats FACE_DETECT.
     * If neither is present, it throws IllegalStateException.
     */
    public static ResultCode selectFrontCheck(List<ResultCode> resultCodes) {
        if (resultCodes.contains(ResultCode.COMPARE_FRONT_DIAGONAL)) {
            return ResultCode.COMPARE_FRONT_DIAGONAL;
        } else if (resultCodes.contains(ResultCode.FACE_DETECT)) {
            return ResultCode.FACE_DETECT;
        } else {
            throw new IllegalStateException("bug");
        }
    }

    /**
     * Priority is OV_ID_NUMBER, then OV_EXPIRE_DATE, then OV_AGE. If none is present, it throws
     * IllegalStateException.
     */
    public static ResultCode selectOvCheck(List<ResultCode> resultCodes) {
        if (resultCodes.contains(ResultCode.OV_ID_NUMBER)) {
            return ResultCode.OV_ID_NUMBER;
        } else if (resultCodes.contains(ResultCode.OV_EXPIRE_DATE)) {
            return ResultCode.OV_EXPIRE_DATE;
        } else if (resultCodes.contains(ResultCode.OV_AGE)) {
            return ResultCode.OV_AGE;
        } else {
            throw new IllegalStateException("bug");
        }
    }
}
