/*
 * Maps an exception to an ErrorCode by testing its class in a fixed order, so the first matching
 * instanceof wins for subclasses of several types.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.IcExpiredDateException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

public abstract class ErrorTypeMapper {
    public static ErrorCode toErrorType(Exception e) {
        if (e instanceof ProcessException) {
            return ErrorCode.TOKEN_EXPIRED;
        } else if (e instanceof TitledException) {
            return ErrorCode.MAINTENANCE;
        } else if (e instanceof ChipAbortException) {
            return ErrorCode.SERVER_INVALID_REQUEST;
        } else if (e instanceof ResourceErrorException) {
            return ErrorCode.MAINTENANCE_INVALID_BODY;
        } else if (e instanceof IcExpiredDateException) {
            return ErrorCode.IC_EXPIRED_DATE;
        }
        // Anything unmatched becomes NETWORK_ERROR. This includes null, since instanceof is false
        // for null.
        return ErrorCode.NETWORK_ERROR;
    }
}
