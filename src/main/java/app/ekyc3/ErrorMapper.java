/*
 * Maps an exception to a VerificationError2 by testing four exception types in turn; anything
 * else, including null, becomes NETWORK_ERROR.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

public abstract class ErrorMapper {

    /**
     * @param e Exception
     * @return ErrorType
     */
    public static VerificationError2 toErrorType(Exception e) {
        // The first matching instanceof wins, so if one of these types extends another, the
        // earlier check takes precedence.
        if (e instanceof ProcessException) {
            return VerificationError2.TOKEN_EXPIRED;
        } else if (e instanceof TitledException) {
            return VerificationError2.MAINTENANCE;
        } else if (e instanceof ChipAbortException) {
            return VerificationError2.SERVER_INVALID_REQUEST;
        } else if (e instanceof ResourceErrorException) {
            return VerificationError2.MAINTENANCE_INVALID_BODY;
        }
        return VerificationError2.NETWORK_ERROR;
    }

}
