package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.ChipSendException;
import asia.liquidinc.ekyc.repackage.ClientException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.InvalidResponseException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

/**
 * Sends chip data over an encrypted session. It creates a session key, exchanges it for a
 * challenge, posts the type-specific body, and reports the response.
 */
public final class ChipDataRequest implements ResultListener3 {

    public final VerificationRequests service;
    public final ChipSendRequest request;

    public ChipDataRequest(VerificationRequests verificationRequests, ChipSendRequest chipSendRequest) {
        this.service = verificationRequests;
        this.request = chipSendRequest;
    }

    @Override
    public final void onResult(CallbackWrapper callbackWrapper) {
        try {
            DocumentApiClient apiClient = VerificationRequests.getApiClient(this.service);
            HttpRequestClient httpRequestClient = apiClient.api;
            // A missing client or host throws ChipClientException, which the catch below reports
            // as ChipSendException.
            if (httpRequestClient == null || httpRequestClient.getHost2() == null) {
                throw new ChipClientException();
            }
            // The RSA encryptor is built once from the host's public key and cached on the api
            // client for later requests.
            if (apiClient.session == null) {
                PublicKeyProvider publicKeyProvider = apiClient.clientInfo;
                String host2 = apiClient.api.getHost2();
                publicKeyProvider.getClass();
                apiClient.session = new RsaEncryptor(PublicKeyProvider.getPublicKey(host2));
            }
            RsaEncryptor rsaEncryptor = apiClient.session;
            // This first key is RSA-encrypted to create the session. Its only other use is
            // decrypting the challenge.
            SessionKey sessionSecret = ((ChipCipher) VerificationRequests.getCipher(this.service)).generateSessionKey();
            String encryptSessionSecret = ((ChipCipher) VerificationRequests.getCipher(this.service)).encryptSessionKey(rsaEncryptor, sessionSecret);
            HttpResponse createRequest = VerificationRequests.getApiClient(this.service).createSession(encryptSessionSecret);
            // Session creation must return 201. Any other status reports the body as
            // ChipSendException and returns without throwing.
            if (createRequest.statusCode() != 201) {
                callbackWrapper.onError(new ChipSendException(createRequest.body()));
                return;
            }
            JsonFieldReader jsonParser = VerificationRequests.getJsonParser(this.service);
            String body = createRequest.body();
            jsonParser.getClass();
            String challenge = JsonFieldReader.readString(body, "challenge");
            byte[] challenge2 = ((ChipCipher) VerificationRequests.getCipher(this.service)).decrypt(sessionSecret, challenge);
            // A second fresh key is used for the chip-data body and for decrypting its response.
            SessionKey sessionSecret2 = ((ChipCipher) VerificationRequests.getCipher(this.service)).generateSessionKey();
            ResponseDecryptor responseDecryption = encrypted -> decryptResponse(sessionSecret2, encrypted);
            ErrorDetails given = this.request.data();
            LabelHolder label = null;
            ChipVerifyResponse chipResult;
            ChipVerifyResult result;
            // Type ordinal picks the endpoint: 0 plain, 1 extended, and 2 or 3 raw. Other types
            // report ChipSendException.
            switch (StateUtils.ordinal(given.type())) {
                case 0: {
                    ChipRequestBody requestBody = VerificationRequests.buildChipDataBody(this.service, rsaEncryptor, sessionSecret2, challenge2, given);
                    ChipApiResponse response = VerificationRequests.getApiClient(this.service).sendChipData(requestBody);
                    result = VerificationRequests.parseChipDataResult(this.service, (ChipDataResultBody) response.body(), responseDecryption);
                    ApiError apiError = response.errorDetails();
                    // A label is set only when the response carries error details.
                    if (apiError != null) {
                        label = new LabelHolder(apiError.code);
                    }
                    int status = response.statusCode();
                    String errorMessage = response.message();
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                case 1: {
                    // This cast requires the request to be an ExtendedChipSendRequest whenever the
                    // type ordinal is 1.
                    ExtendedChipSendRequest extendedRequest = (ExtendedChipSendRequest) this.request;
                    ChipRequestBody requestBody = VerificationRequests.buildExtendedChipDataBody(this.service, rsaEncryptor, sessionSecret2, challenge2, extendedRequest);
                    ChipApiResponse response = VerificationRequests.getApiClient(this.service).sendExtendedChipData(requestBody);
                    result = VerificationRequests.parseExtendedChipDataResult(this.service, (ExtendedChipDataResultBody) response.body(), responseDecryption);
                    ApiError apiError = response.errorDetails();
                    if (apiError != null) {
                        label = new LabelHolder(apiError.code);
                    }
                    int status = response.statusCode();
                    String errorMessage = response.message();
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                case 2:
                case 3: {
                    ChipRequestBody requestBody = VerificationRequests.buildRawChipDataBody(this.service, rsaEncryptor, sessionSecret2, challenge2, given);
                    ChipApiResponse response = VerificationRequests.getApiClient(this.service).sendRawChipData(requestBody);
                    // Raw uploads parse no body, so the result is ChipVerifyResult.EMPTY.
                    result = ChipVerifyResult.EMPTY;
                    ApiError apiError = response.errorDetails();
                    if (apiError != null) {
                        label = new LabelHolder(apiError.code);
                    }
                    int status = response.statusCode();
                    String errorMessage = response.message();
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                default:
                    String s = "No implements send chip data api : ".concat(ChipTypeNames.name(given.type()));
                    callbackWrapper.onError(new ChipSendException(s));
                    return;
            }
            // On a non-201 response, a label that ErrorMapper2 recognizes still reaches onSuccess.
            // Unknown labels throw ErrorInfo, which is mapped below.
            if (chipResult.statusCode() != 201) {
                if (ErrorMapper2.find(chipResult.label()) == null) {
                    int status = chipResult.statusCode();
                    String message = chipResult.message();
                    throw new ErrorInfo(message, status);
                }
            }
            callbackWrapper.onSuccess(chipResult);
        } catch (IOException | JsonParseException | InvalidResponseException | ClientException e) {
            callbackWrapper.onError(new ChipSendException(e));
        } catch (ChipClientException | ChipSecurityException | ChipMessageException2 | SecurityWrapException | CryptoWrapException e) {
            callbackWrapper.onError(new ChipSendException(e));
        } catch (ErrorInfo e) {
            callbackWrapper.onError(VerificationRequests.mapError(this.service, e));
        }
    }

    /**
     * Decrypts with the given key and decodes the bytes with the platform default charset.
     */
    public final String decryptResponse(SessionKey sessionKey, String encrypted) throws CryptoWrapException {
        byte[] challenge = ((ChipCipher) this.service.cipher).decrypt(sessionKey, encrypted);
        return new String(challenge);
    }
}
