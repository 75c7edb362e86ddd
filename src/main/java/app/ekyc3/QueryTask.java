package app.ekyc3;

import asia.liquidinc.ekyc.repackage.CardParseException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;
import idcard.CardResponse;

/**
 * カードの応答を読み取り、結果をコールバックへ通知するタスク。
 */
public final class QueryTask implements VoidCallback {
    public final NfcPinController owner;
    public final ResultListener9 callback;

    public QueryTask(NfcPinController owner, ResultListener8 callback ) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        CardService cs = owner.cardService;

        CardResponse r = cs.read();
        // A non-null result code from the status short-circuits: it goes to onError and nothing is
        // parsed.
        ResultCode rc = ErrorCodeMapper.toResultCode( r.getStatusCode(), owner.session );
        if( rc != null ) {
            callback.onError( rc );
            return;
        }
        try {
            ChipIdentifyResult2 data = owner.settings.parse( r );
            callback.onSuccess( data );
        } catch( UnsupportedRawDataException | CardParseException | NoticeException e ) {
            callback.onError( ErrorCodeMapper.fromException( e ) );
        }
    }
}
