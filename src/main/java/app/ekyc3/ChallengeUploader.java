package app.ekyc3;

import app.model.EncryptedPayload;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ApiResponseException;
import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorCauseException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.JsonFailureException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

/**
 * Uploads the face image encrypted against a server-issued challenge. Every outcome goes to the
 * callback; nothing is thrown to the caller.
 */
public final class ChallengeUploader implements ResultCallback8 {
    public final VerificationRequests client;
    public final ImageRotationState photo;
    public final CardSide session;

    public ChallengeUploader(VerificationRequests client, ImageRotationState faceImg, CardSide apiPath) {
        this.client = client;
        this.photo = faceImg;
        this.session = apiPath;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult(CallbackWrapper2 callback) {
        try {
            DocumentApiClient client =  this.client.client;
    
            HttpRequestClient hc = client.api;
            // The host picks the public key, so a missing client or host fails here, before any
            // request is sent.
            if (hc == null || hc.getHost2() == null) {
                throw new ChipClientException();
            }
            // The RsaEncryptor is built once per DocumentApiClient and reused by later uploads.
            if (client.session == null) {
                client.session = new RsaEncryptor(PublicKeyProvider.getPublicKey(client.api.getHost2()));
            }
            RsaEncryptor ev = client.session;
    
            // This context only wraps the challenge request key and decrypts the answer. A second,
            // separate context encrypts the image below.
            AesCipher sc = ((HybridCipher) this.client.cipher).createContext();
            String sk = ((HybridCipher) this.client.cipher).encodeWrappedKey(ev, sc);
    
            HttpResponse response = client.requestChallengeCode(sk);
            // Only 201 counts as success. The raw response body becomes the error.
            if (response.statusCode != 201) {
                callback.forward(new ErrorCauseException(response.body));
                return;
            }
    
            String challengeCipherText = this.client.resultStore.getJsonString(response.body, "challenge");
            byte[] challengeBytes = ((HybridCipher) this.client.cipher).decrypt(sc, challengeCipherText);
    
            Converter converter = this.client.storage;
            // JPEG quality 95 (range 0 to 100).
            byte[] imageBytes = ((YuvBitmapConverter) converter).compressJpeg(photo.bitmap, 95);
    
            AesCipher ss = ((HybridCipher) this.client.cipher).createContext();
            EncryptedPayload cipherFace = ((HybridCipher) this.client.cipher).encrypt(ev, ss, imageBytes, challengeBytes);

            int sideCode = CardSideCodes.toIndex(session);
            // The upload must also return 201. Any other code becomes a generic error.
            if (this.client.client.uploadDocumentImage(CardSideCodes.toPath(sideCode), cipherFace.getWrappedKey(), cipherFace.getIv(), cipherFace.data, cipherFace.getMac()).code == 201) {
                callback.fire();
            } else {
                callback.forward(new ErrorCauseException("server logical error"));
            }
        } catch (IOException | JsonParseException | ApiResponseException | JsonFailureException e) {
            ErrorCauseException ex = new ErrorCauseException(e);
            callback.listener.onError(ex);
        } catch (ChipClientException | ChipSecurityException | ChipMessageException2 | SecurityWrapException | CryptoWrapException e) {
            ErrorCauseException ex = new ErrorCauseException(e);
            callback.listener.onError(ex);
        } catch (ErrorInfo e) {
            Exception  ex = this.client.mapError(e);
            callback.listener.onError(ex);
        }
    }
}
