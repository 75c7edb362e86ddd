/*
 * Maps a status code to an exception type that ErrorClassifier later reads. Codes 400, 401, 499
 * and 503 each get their own class, and any other code gets an EmptyException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.EmptyException;
import asia.liquidinc.ekyc.repackage.IcExpiredDateException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.TitledException;

public abstract class ErrorFactory {
    public static Exception createException(int errorCode) {
        switch (errorCode) {
            case 400: return new ChipAbortException();
            case 401: return new ProcessException();
            case 499: return new IcExpiredDateException();
            // A 503 is the only case that ErrorMapper4 fills with a title and message taken from
            // the body.
            case 503: return new TitledException();
            default: return new EmptyException();
        }
    }
}
