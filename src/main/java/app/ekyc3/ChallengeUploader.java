/*
 * Runs one encrypted upload. A fresh AES key is wrapped with the server's RSA key and sent to
 * obtain a challenge. The challenge is decrypted with that same AES key. The photo is then
 * compressed to JPEG, encrypted with a second AES key bound to the challenge, and posted to the
 * path for the card side. A non-201 response is forwarded as an ErrorCauseException. Library
 * exceptions are wrapped the same way, while ErrorInfo is translated by mapError.
 */
package app.ekyc3;

import app.model.EncryptedPayload;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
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
 * Uploads one document side's image encrypted against a server-issued challenge. Every outcome goes to the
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
    public final void onResult(CompletionCallbackWrapper callback) {
        try {
            DocumentApiClient client =  this.client.client;
    
            HttpRequestClient hc = client.api;
            // A missing API client or host raises ChipClientException, which is caught below and
            // reported as an ErrorCauseException.
            if (hc == null || hc.getHost2() == null) {
                throw new ChipClientException();
            }
            if (client.session == null) {
                // The RSA encryptor is built once from the host's public key and cached on
                // client.session for later uploads.
                client.session = new RsaEncryptor(PublicKeyProvider.getPublicKey(client.api.getHost2()));
            }
            RsaEncryptor ev = client.session;
    
            AesCipher sc = ((CryptoHelper) this.client.cipher).createCipher();
            // The key in sc must be kept, because the server returns the challenge encrypted under
            // it.
            String sk = ((CryptoHelper) this.client.cipher).wrapKey(ev, sc);
    
            HttpResponse response = client.requestChallengeCode(sk);
            // Only 201 counts as success. The response body becomes the error text.
            if (response.statusCode != 201) {
                callback.forward(new ErrorCauseException(response.body));
                return;
            }
    
            String challengeCipherText = this.client.resultStore.getJsonString(response.body, "challenge");
            byte[] challengeBytes = ((CryptoHelper) this.client.cipher).decrypt(sc, challengeCipherText);
    
            Converter converter = this.client.storage;
            // JPEG quality 95.
            byte[] imageBytes = ((YuvBitmapConverter) converter).compressJpeg(photo.bitmap, 95);
    
            // The payload gets its own fresh AES key, separate from the one used for the challenge
            // exchange.
            AesCipher ss = ((CryptoHelper) this.client.cipher).createCipher();
            EncryptionResult cipherFace = ((CryptoHelper) this.client.cipher).encryptChallenge(ev, ss, imageBytes, challengeBytes);

            // The card side is mapped first to an index and then to an upload path.
            int sideCode = CardSideCodes.toIndex(session);
            if (this.client.client.uploadDocumentImage(CardSideCodes.toPath(sideCode), cipherFace.hash(), cipherFace.oneTimeKey(), cipherFace.data, cipherFace.challengeCode()).code == 201) {
                callback.fire();
            } else {
                callback.forward(new ErrorCauseException("server logical error"));
            }
        } catch (IOException | JsonParseException | HttpException | JsonBuildException | JsonFailureException e) {
            ErrorCauseException ex = new ErrorCauseException(e);
            // Exceptions go straight to the inner callback's onError rather than through forward.
            callback.callback.onError(ex);
        } catch (ChipClientException | ChipSecurityException | ChipMessageException2 | SecurityWrapException | CryptoWrapException e) {
            ErrorCauseException ex = new ErrorCauseException(e);
            callback.callback.onError(ex);
        } catch (ErrorInfo e) {
            // A server ErrorInfo is translated into a caller-facing exception by mapError.
            Exception  ex = this.client.mapError(e);
            callback.callback.onError(ex);
        }
    }
}
