/*
 * Fetches a verification result through the service's client and reports it to the wrapper's
 * callback, succeeding only when the returned index is 200.
 */
package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.ServerLogicalErrorException;

public final class HttpResponseHandler implements ResultListener3 {
    public final VerificationRequests service;

    public HttpResponseHandler(VerificationRequests verificationRequests) {
        this.service = verificationRequests;
    }

    @Override
    public final void onResult(CallbackWrapper wrapper) {
        try {
            FragmentIndexPair result = this.service.client.fetchVerificationResult();
            if (result.index == 200) {
                wrapper.callback.onSuccess(new CodeFlagHolder(result.fragment, result.index));
            } else {
                // Any other index, e.g. 404, is reported as a ServerLogicalErrorException without
                // the returned data.
                ServerLogicalErrorException exc = new ServerLogicalErrorException();
                wrapper.callback.onError(exc);
            }
        } catch (IOException | JsonParseException | JsonBuildException | HttpException e) {
            // I/O, JSON and HTTP failures are all reported as one ServerLogicalErrorException, so
            // their cause is not passed on.
            ServerLogicalErrorException exc = new ServerLogicalErrorException();
            wrapper.callback.onError(exc);
        } catch (ErrorInfo error) {
            // Only an ErrorInfo goes through the service's mapError, which chooses the exception
            // reported.
            Exception mapped = this.service.mapError(error);
            wrapper.callback.onError(mapped);
        }
    }
}
