/*
 * Maps a caught exception to a VerificationError by its type, checked in a fixed order; any type
 * not listed counts as NETWORK_ERROR.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TitledException;

/**
 * FILE: VerificationErrorMapper.java
 *
 * Maps exceptions to the matching VerificationError.
 */
public abstract class VerificationErrorMapper {

    /**
     * Maps exception to VerificationError.
     *
     * @param throwable the caught exception
     * @return corresponding VerificationError
     */
    public static VerificationError map(Exception throwable) {
        // The instanceof tests run in order, so an exception of more than one listed type gets the
        // first match. null fails every test and yields NETWORK_ERROR.
        if (throwable instanceof ProcessException) {
            return VerificationError.TOKEN_EXPIRED;
        } else if (throwable instanceof TitledException) {
            return VerificationError.MAINTENANCE;
        } else if (throwable instanceof ChipAbortException) {
            return VerificationError.SERVER_INVALID_REQUEST;
        } else if (throwable instanceof ResourceErrorException) {
            return VerificationError.MAINTENANCE_INVALID_BODY;
        } else {
            return VerificationError.NETWORK_ERROR;
        }
    }
}
