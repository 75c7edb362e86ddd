/*
 * Verifies chip data against a server challenge. A fresh AES key is wrapped with the session RSA
 * encryptor and sent to obtain an encrypted challenge. The challenge is decrypted, and the chip
 * data is signed against it under a second AES key. User info is then fetched, and its personal
 * fields are decrypted with that second key before the Result is reported. Library exceptions are
 * wrapped in ErrorTextException, and ErrorInfo is translated by mapError.
 */
package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.ErrorTextException;
import asia.liquidinc.ekyc.repackage.JsonFailureException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

public final class VerifyTask implements ResultListener3 {
    public final ChipRequestFactory owner;
    public final SignedHashData callback;

    public VerifyTask(ChipRequestFactory chipRequestFactory, SignedHashData chipData) {
        this.owner = chipRequestFactory;
        this.callback = chipData;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult(CallbackWrapper callback) {
        try {
            // The same RSA encryptor wraps both AES keys in this flow.
            RsaEncryptor rsaEncryptor = ChipRequestFactory.getConfig(this.owner).getSession();

            AesCipher aesCipher = ((CryptoHelper) ChipRequestFactory.getSigner(this.owner)).createCipher();
            String signKey = ((CryptoHelper) ChipRequestFactory.getSigner(this.owner)).wrapKey(rsaEncryptor, aesCipher);

            HttpResponse resposne = ChipRequestFactory.getConfig(owner).requestChallenge(signKey);
            // Any status other than 201 ends the flow, with the response body as the error text.
            if (resposne.getStatusCode() != 201) {
                String responseBody = resposne.getBody();
                callback.onError(new ErrorTextException(responseBody));
                return;
            }
            String challenge = ChipRequestFactory.getStore(this.owner).getJsonString(resposne.getBody(), "challenge");

            // The challenge comes back encrypted under the AES key that was just wrapped and sent.
            byte[] challengeBytes = ((CryptoHelper) ChipRequestFactory.getSigner(this.owner)).decrypt(aesCipher, challenge);
            AesCipher resultCipher = ((CryptoHelper) ChipRequestFactory.getSigner(this.owner)).createCipher();
            // The lambda captures resultCipher, so personal info returned by the server is
            // decrypted with the key used to sign the request.
            CryptoTransformer decryptor = input -> decode(resultCipher, input);

            ErrorDetails sd = ChipRequestFactory.signData(this.owner, rsaEncryptor, resultCipher, challengeBytes, this.callback);

            StepResult dr = ChipRequestFactory.getConfig(owner).fetchUserInfo(sd);
            PersonalInfo info = ChipRequestFactory.buildChipData(owner, dr.getSession(), decryptor);
            KeyValuePair att = ChipRequestFactory.convertDocument(this.owner, dr.getResult());

            Result responseData = new Result(info, att, dr.getCount(), dr.getLabel());
            // A 201 status is reported as success right away.
            if(responseData.statusCode == 201){
                callback.onSuccess(responseData);
                return;
            }
            //サーバーエラー判定
            ErrorCode codeCheck = ErrorCodeMapper4.fromResponse(responseData.errorCode);
            if(codeCheck == null){
                throw new ErrorInfo(responseData.message, responseData.statusCode);
            }
            callback.onSuccess(responseData);
        } catch (IOException | JsonParseException | JsonBuildException | HttpException | JsonFailureException e) {
            ErrorTextException ex = new ErrorTextException(e);
            callback.onError(ex);
        } catch (ChipClientException | ChipSecurityException | ChipMessageException2 | SecurityWrapException | CryptoWrapException e) {
            ErrorTextException ex = new ErrorTextException(e);
            callback.onError(ex);
        } catch (ErrorInfo e) {
            Exception ex = ChipRequestFactory.mapError(owner, e);
            callback.onError(ex);
        }
    }

    /**
     * 文字列復号
     * @return 復号した文字列
     * @throws CryptoWrapException 復号に失敗した場合
     */
    public final String decode(AesCipher sc, String cipherText) throws CryptoWrapException {
        // The decrypted bytes are turned into text with the platform default charset.
        byte[] bytes = ((CryptoHelper) owner.signer).decrypt(sc, cipherText);
        return new String(bytes);
    }
}
