package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ApiResponseException;
import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.ErrorTextException;
import asia.liquidinc.ekyc.repackage.JsonFailureException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

/**
 * Runs the chip challenge and submit exchange. Failures go to callback.onError and are never
 * thrown.
 */
public final class VerifyTask implements ResultListener3 {
    public final ChipRequestFactory owner;
    public final ChipReadResult callback;

    public VerifyTask(ChipRequestFactory chipRequestFactory, ChipReadResult chipData) {
        this.owner = chipRequestFactory;
        this.callback = chipData;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult(CallbackWrapper callback) {
        try {
            RsaEncryptor rsaEncryptor = ChipRequestFactory.getConfig(this.owner).getRsaEncryptor();

            // aesCipher is used only for the challenge request key and for decrypting the
            // challenge. resultCipher is a separate context that is passed to signData.
            AesCipher aesCipher = ((HybridCipher) ChipRequestFactory.getSigner(this.owner)).createContext();
            String signKey = ((HybridCipher) ChipRequestFactory.getSigner(this.owner)).encodeWrappedKey(rsaEncryptor, aesCipher);

            HttpResponse resposne = ChipRequestFactory.getConfig(owner).requestChipChallenge(signKey);
            if (resposne.getStatusCode() != 201) {
                String responseBody = resposne.getBody();
                callback.onError(new ErrorTextException(responseBody));
                return;
            }
            String challenge = ChipRequestFactory.getStore(this.owner).getJsonString(resposne.getBody(), "challenge");

            byte[] challengeBytes = ((HybridCipher) ChipRequestFactory.getSigner(this.owner)).decrypt(aesCipher, challenge);
            AesCipher resultCipher = ((HybridCipher) ChipRequestFactory.getSigner(this.owner)).createContext();
            // Values from the submit response are decrypted with resultCipher, the same context
            // passed to signData.
            StringDecoder decryptor = input -> decode(resultCipher, input);

            // this.callback is the chip read data. It is not the result callback parameter.
            ErrorDetails sd = ChipRequestFactory.signData(this.owner, rsaEncryptor, resultCipher, challengeBytes, this.callback);

            StepResult dr = ChipRequestFactory.getConfig(owner).submitChipData(sd);
            ChipInfo info = ChipRequestFactory.buildChipData(owner, dr.getSession(), decryptor);
            KeyValuePair att = ChipRequestFactory.convertDocument(this.owner, dr.getResult());

            Result responseData = new Result(info, att, dr.getCount(), dr.getLabel());
            // A 201 status is delivered straight to onSuccess.
            if(responseData.getStatusCode() == 201){
                callback.onSuccess(responseData);
                return;
            }
            //サーバーエラー判定
            ErrorCodeMapper4 codeCheck = ErrorCodeMapper4.fromResponse(responseData.getData());
            if(codeCheck == null){
                throw new ErrorInfo(responseData.getMessage(), responseData.getStatusCode());
            }
            callback.onSuccess(responseData);
        } catch (IOException | JsonParseException | ApiResponseException | JsonFailureException e) {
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
        byte[] bytes = ((HybridCipher) owner.signer).decrypt(sc, cipherText);
        // Decodes with the platform default charset.
        return new String(bytes);
    }
}
