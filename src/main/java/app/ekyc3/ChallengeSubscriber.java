/*
 * Runs one challenge-and-upload exchange for a capture and reports the outcome through the given
 * wrapper. It wraps a fresh AES cipher with the RSA key data from the HTTP client and asks the
 * server for a challenge. It decrypts the reply with that same cipher, then uploads photos built
 * with a second cipher and the decrypted bytes. Only status 201 counts as success at either
 * request.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorCauseException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonFailureException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

import java.io.IOException;

/**
 * サーバからチャレンジを取得して復号し、撮影データを送信する。
 */
public final class ChallengeSubscriber implements ResultCallback8 {
    public final PhotoUploader client;
    public final CaptureMode type;
    public final ScanResult params;

    public ChallengeSubscriber(PhotoUploader client, CaptureMode type, ScanResult params) {
        this.client = client;
        this.type = type;
        this.params = params;
    }

    @Override
    public final void onResult( CompletionCallbackWrapper wrapper) {
        try {
            // チャレンジを取得
            KycApiClient requestFactory = client.httpClient;
            RsaEncryptor keys = requestFactory.getKeyData();
            AesCipher encrypt = ( (CryptoHelper) client.requestFactory ).createCipher();
            // The same cipher object is passed to decrypt below, so it must not be replaced
            // between these two calls.
            String challenge = ( (CryptoHelper) client.requestFactory ).wrapKey( keys, encrypt );

            HttpResponse res = requestFactory.requestChallengeCode(challenge);

            // Any other status stops here and forwards the raw response body as the error, so no
            // upload is attempted.
            if( 201 != res.statusCode ) {
                wrapper.forward( new ErrorCauseException( res.body ) );
                return;
            }

            challenge = JsonFieldReader.getJsonString( res.body, "challenge" );
            byte[] decrypted = ( (CryptoHelper) client.requestFactory ).decrypt( encrypt, challenge );


            AesCipher encryptor = ( (CryptoHelper) client.requestFactory ).createCipher();
            LabelEntry r = PhotoUploader.buildPhotos( client, type, params, keys, encryptor, decrypted );

            res = requestFactory.uploadFaceImage( r );

            if( 201 == res.statusCode ) {
                wrapper.fire();
                return;
            }
            wrapper.forward( new ErrorCauseException( "server logical error" ) );
        }catch( IOException | ChipClientException | ChipSecurityException | ChipMessageException2 e ){
            ErrorCauseException error = new ErrorCauseException( e );
            wrapper.callback.onError( error );
        }catch( SecurityWrapException | CryptoWrapException | JsonFailureException | HttpException |
            JsonBuildException e ){
            ErrorCauseException error = new ErrorCauseException( e );
            wrapper.callback.onError( error );
        }catch( ErrorInfo e ){
            Exception mappedError = client.mapError(e);
            wrapper.callback.onError( mappedError );
        }
    }
}
