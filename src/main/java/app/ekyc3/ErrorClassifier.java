/*
 * Turns an exception into an ErrorCode by its type. Anything not matched, null included, becomes
 * NETWORK_ERROR.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.IcExpiredDateException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

public abstract class ErrorClassifier {
    public static ErrorCode classify(Exception exception) {
        // The types are checked in order, so the first match wins. E.g. the ProcessException that
        // ErrorFactory makes for status 401 gives TOKEN_EXPIRED.
        return exception instanceof ProcessException ? ErrorCode.TOKEN_EXPIRED :
               exception instanceof TitledException ? ErrorCode.MAINTENANCE :
               exception instanceof ChipAbortException ? ErrorCode.SERVER_INVALID_REQUEST :
               exception instanceof ResourceErrorException ? ErrorCode.MAINTENANCE_INVALID_BODY :
               exception instanceof IcExpiredDateException ? ErrorCode.IC_EXPIRED_DATE :
               ErrorCode.NETWORK_ERROR;
    }
}
