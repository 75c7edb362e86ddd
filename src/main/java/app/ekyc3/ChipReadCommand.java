/*
 * Reads a residence card through the session's NFC card controller and reports the outcome to the
 * listener. If ErrorCodeMapper turns the card status into a StatusCode, the read ends with
 * onError. Otherwise the result is converted to an ApiRequest and passed to onSuccess. A
 * conversion exception is mapped to a StatusCode and reported through onError instead.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.DetailTextException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.TextException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;
import idcard.NfcCardController;
import result.CardResult;

/**
 * Reads the card and passes the payload, or a status code on failure, to the listener.
 */
public final class ChipReadCommand implements VoidCallback
{
    public final NfcPinController session;

    public final ResultListener9 callback;

    public ChipReadCommand(NfcPinController session, ResultListener9 callback)
    {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final void onEvent()
    {
        NfcPinController outer = this.session;


        outer.guard.getClass();

        NfcCardController cardReader = this.session.cardService;
        CardResult cardResult = cardReader.readResidenceCard();

        // Map the check result
        StatusCode resultCode = ErrorCodeMapper.toResultCode(cardResult.getStatusCode(), this.session.session);


        // A null StatusCode means the card status is not an error, so the read goes on to
        // conversion.
        if (resultCode != null) {
            ResultListener9 callback = this.callback;
            callback.onError(resultCode);
            return;
        }

        try {
            if (false) {
                throw (UnsupportedRawDataException) null;
            }
            // Convert data to payload and return
            ResponseConverter formatter = this.session.settings;
            ApiRequest payload = formatter.toDocumentRecord(cardResult);


            ResultListener9 callback = this.callback;
            callback.onSuccess(payload);
            return;
        } catch (UnsupportedRawDataException | DetailTextException
                | TextException | NoticeException e) {
            // Map any parse exceptions to a StatusCode
            ResultListener9 callback = this.callback;
            // Each of the four caught exception types is mapped to a StatusCode, so a parse
            // failure reaches onError and never onSuccess.
            StatusCode code = ErrorCodeMapper.fromException(e);
            callback.onError(code);
        }
    }
}
