/*
 * Reads basic info from the card controller on the calling thread and passes either the result or
 * an error to the callback.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.NoticeException;
import idcard.CardResponse;

/**
 * カードの応答を読み取り、結果をコールバックへ通知するタスク。
 */
public final class QueryTask implements VoidCallback {
    public final NfcPinController owner;
    public final ResultListener9 callback;

    public QueryTask(NfcPinController owner, BasicInfoReadListener callback ) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        idcard.NfcCardController cs = owner.cardService;

        CardResponse r = cs.readBasicInfo();
        StatusCode rc = ErrorCodeMapper.toResultCode( r.getStatusCode(), owner.session );
        // A non-null mapped code means the card read failed, and the response is then not
        // converted.
        if( rc != null ) {
            callback.onError( rc );
            return;
        }
        try {
            // A NoticeException while converting to an address record is mapped and reported as an
            // error instead of a success.
            AddressRecord data = owner.settings.toAddress( r );
            callback.onSuccess( data );
        } catch( NoticeException e ) {
            callback.onError( ErrorCodeMapper.fromException( e ) );
        }
    }
}
