/*
 * Calls ChipRequestFactory.convertSelfie with the result of config.verifyJpki() and passes the
 * returned SourceCount to the wrapped callback. Only a count of exactly 200 counts as success;
 * every other outcome reaches onError.
 */
package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.ServerLogicalErrorException;

public final class ApiRequestHandler implements ResultListener3 {

    public final ChipRequestFactory factory;

    public ApiRequestHandler(ChipRequestFactory chipRequestFactory) {
        this.factory = chipRequestFactory;
    }

    @Override
    public final void onResult(CallbackWrapper callbackWrapper) {
        try {
            ChipRequestFactory chipRequestFactory = this.factory;
            SourceCount dto = ChipRequestFactory.convertSelfie(chipRequestFactory, chipRequestFactory.config.verifyJpki());
            // A count other than 200, for example 400, becomes a ServerLogicalErrorException
            // instead of being passed on.
            if (dto.count != 200) {
                ServerLogicalErrorException error = new ServerLogicalErrorException();
                callbackWrapper.callback.onError(error);
            } else {
                callbackWrapper.callback.onSuccess(dto);
            }
        } catch (IOException | JsonParseException | JsonBuildException | HttpException e) {
            // I/O, JSON and HTTP failures all collapse into the same ServerLogicalErrorException,
            // so the callback cannot tell them apart.
            ServerLogicalErrorException error = new ServerLogicalErrorException();
            callbackWrapper.callback.onError(error);
        } catch (ErrorInfo e) {
            // ErrorInfo instead goes through ChipRequestFactory.mapError, which picks the
            // exception the callback receives.
            Exception error = ChipRequestFactory.mapError(this.factory, e);
            callbackWrapper.callback.onError(error);
        }
    }
}
