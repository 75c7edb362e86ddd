/*
 * Uploads data read from a card chip and reports the parsed answer through the callback wrapper.
 * onResult first makes sure an RsaEncryptor exists for the host's public key, wraps a fresh AES
 * secret with it, and requests a challenge that comes back encrypted under that secret. A second
 * AES key then encrypts the request JSON together with the challenge, and the request kind picks
 * the endpoint. Answer fields are decrypted with the second key, and failures are reported through
 * the callback's onError rather than thrown to the caller.
 */
package app.ekyc3;

import java.io.IOException;

import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.ChipSendException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonFailureException;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

public final class ChipDataRequest implements ResultListener3 {

    /**
     * Supplies the HTTP client, cipher, JSON reader, serializer and error mapping that onResult
     * uses.
     */
    public final VerificationRequests service;
    /**
     * Holds the BaseRequest in delegate; when its kind ordinal is 1, the holder must also be an
     * IndexedTask.
     */
    public final DelegateHolder request;

    public ChipDataRequest(VerificationRequests verificationRequests, DelegateHolder chipSendRequest) {
        this.service = verificationRequests;
        this.request = chipSendRequest;
    }

    @Override
    public final void onResult(CallbackWrapper callbackWrapper) {
        try {
            DocumentApiClient apiClient = this.service.client;
            HttpRequestClient httpRequestClient = apiClient.api;
            // Without an api client or a host from getHost2(), ChipClientException is thrown, and
            // the catch below reports it as a ChipSendException.
            if (httpRequestClient == null || httpRequestClient.getHost2() == null) {
                throw new ChipClientException();
            }
            // The RsaEncryptor is built only on the first call and stored in apiClient.session, so
            // later calls reuse the same public key.
            if (apiClient.session == null) {
                PublicKeyProvider publicKeyProvider = apiClient.clientInfo;
                String host2 = apiClient.api.getHost2();
                publicKeyProvider.getClass();
                apiClient.session = new RsaEncryptor(PublicKeyProvider.getPublicKey(host2));
            }
            RsaEncryptor rsaEncryptor = apiClient.session;
            // A fresh AES secret is made for each call; it leaves the device only wrapped by the
            // RSA key, and it later decrypts the challenge.
            AesCipher sessionSecret = ((CryptoHelper) this.service.cipher).createCipher();
            String encryptSessionSecret = ((CryptoHelper) this.service.cipher).wrapKey(rsaEncryptor, sessionSecret);
            HttpResponse createRequest = this.service.client.requestChallengeCode(encryptSessionSecret);
            // The challenge request must answer 201; any other status, such as 200 or 400, ends
            // the call with a ChipSendException carrying the response body.
            if (createRequest.statusCode != 201) {
                callbackWrapper.onError(new ChipSendException(createRequest.body));
                return;
            }
            JsonFieldReader jsonParser = this.service.resultStore;
            String body = createRequest.body;
            jsonParser.getClass();
            // The challenge is read as a string field of the JSON body and decrypted with the
            // first secret into raw bytes.
            String challenge = JsonFieldReader.getJsonString(body, "challenge");
            byte[] challenge2 = ((CryptoHelper) this.service.cipher).decrypt(sessionSecret, challenge);
            // A second AES key, separate from the challenge secret, encrypts the upload and
            // decrypts the answer fields.
            AesCipher sessionSecret2 = ((CryptoHelper) this.service.cipher).createCipher();
            // Capturing sessionSecret2 lets the parse helpers decrypt each field without handling
            // the key.
            CryptoTransformer responseDecryption = encrypted -> decryptResponse(sessionSecret2, encrypted);
            // The delegate's kind chooses the endpoint, and its fields are serialized into the
            // request JSON.
            BaseRequest given = this.request.delegate;
            LabelHolder label = null;
            ChipVerifyResponse chipResult;
            ChipVerifyResult result;
            // Kind ordinal picks the endpoint: 0 driver's licence, 1 My Number card, and 2 or 3
            // residence card. Other kinds report ChipSendException.
            switch (StateUtils.ordinal(given.kind)) {
                case 0: {
                    ErrorDetails requestBody = buildChipDataBody(rsaEncryptor, sessionSecret2, challenge2, this.service.serializer.buildPersonalInfoJson(given));
                    ChipStep response = this.service.client.submitDriversLicense(requestBody);
                    // result is null when the response carries no PersonalRecord.
                    result = parseChipDataResult((PersonalRecord) response.type, responseDecryption);
                    LabelPair2 apiError = response.mode;
                    if (apiError != null) {
                        label = new LabelHolder(apiError.label);
                    }
                    // The step's kind serves as the status code, and its label serves as the error
                    // message.
                    int status = response.kind;
                    String errorMessage = response.label;
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                case 1: {
                    // This cast requires the request to be an IndexedTask whenever the kind
                    // ordinal is 1.
                    IndexedTask extendedRequest = (IndexedTask) this.request;
                    ErrorDetails requestBody = buildChipDataBody(rsaEncryptor, sessionSecret2, challenge2, this.service.serializer.buildCardPrintJson(extendedRequest));
                    ChipStep response = this.service.client.submitMyNumberCard(requestBody);
                    result = parseExtendedChipDataResult((MyNumberRecord) response.type, responseDecryption);
                    LabelPair2 apiError = response.mode;
                    if (apiError != null) {
                        label = new LabelHolder(apiError.label);
                    }
                    int status = response.kind;
                    String errorMessage = response.label;
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                case 2:
                case 3: {
                    ErrorDetails requestBody = buildChipDataBody(rsaEncryptor, sessionSecret2, challenge2, this.service.serializer.buildResidenceCardJson(given));
                    ChipStep response = this.service.client.submitResidenceCard(requestBody);
                    // Residence card answers are not decrypted; the result here is always
                    // ChipVerifyResult.EMPTY.
                    result = ChipVerifyResult.EMPTY;
                    LabelPair2 apiError = response.mode;
                    if (apiError != null) {
                        label = new LabelHolder(apiError.label);
                    }
                    int status = response.kind;
                    String errorMessage = response.label;
                    chipResult = new ChipVerifyResponse(result, label, status, errorMessage);
                    break;
                }
                default:
                    // String.valueOf prints the kind itself, so an unmatched kind appears in the
                    // error text.
                    String s = "No implements send chip data api : ".concat(String.valueOf(given.kind));
                    callbackWrapper.onError(new ChipSendException(s));
                    return;
            }
            // A non-201 status is thrown only when ErrorMapper2 finds no code for the label. For
            // example, 400 with a known label still reaches onSuccess, so callers must check
            // statusCode, while 400 with an unknown label goes to mapError.
            if (chipResult.statusCode() != 201) {
                if (ErrorMapper2.fromCode(chipResult.label()) == null) {
                    int status = chipResult.statusCode();
                    String message = chipResult.message();
                    // Because it is thrown inside the try, this ErrorInfo is caught below and
                    // mapped the same way as one raised by the client.
                    throw new ErrorInfo(message, status);
                }
            }
            callbackWrapper.onSuccess(chipResult);
        } catch (IOException | JsonParseException | HttpException | JsonBuildException | JsonFailureException e) {
            // Transport and JSON failures are all reported as a ChipSendException built from the
            // caught exception.
            callbackWrapper.onError(new ChipSendException(e));
        } catch (ChipClientException | ChipSecurityException | ChipMessageException2 | SecurityWrapException | CryptoWrapException e) {
            // Client, message and crypto failures are handled the same way; the two catch blocks
            // differ only in the types they list.
            callbackWrapper.onError(new ChipSendException(e));
        } catch (ErrorInfo e) {
            // service.mapError decides which exception the callback sees for any ErrorInfo,
            // whether it comes from the client calls or from the status check above.
            callbackWrapper.onError(this.service.mapError(e));
        }
    }

    /**
     * Encrypts the request JSON against the challenge, as ChipRequestFactory.signData does: one
     * field pairing the data with its hash, plus the one-time key and challenge code.
     */
    public final ErrorDetails buildChipDataBody(RsaEncryptor rsaEncryptor, AesCipher aesCipher, byte[] challenge, String json) throws ChipMessageException2 {
        ErrorDetails body = new ErrorDetails();
        // json.getBytes() encodes the text with the platform default charset.
        EncryptionResult encrypted = ((CryptoHelper) this.service.cipher).encryptChallenge(rsaEncryptor, aesCipher, json.getBytes(), challenge);
        body.items.add(new FormField(new BinaryPart("chipData", "chipData", encrypted.data), new NameValue("chipDataHash", encrypted.hash())));
        // The ErrorDetails code and message fields carry the one-time key and the challenge code
        // for the request.
        body.code = encrypted.oneTimeKey();
        body.message = encrypted.challengeCode();
        return body;
    }

    /**
     * Decrypts a driver's licence answer. A null record gives null; absent optional values stay
     * null. The judgment and change codes come unencrypted.
     */
    public static ChipVerifyResult parseChipDataResult(PersonalRecord record, CryptoTransformer proc) throws CryptoWrapException {
        if (record == null) {
            return null;
        }
        // Arguments are positional: kana name, expiry and the two change flags are filled here,
        // while sex and the three kana candidate slots stay null. Boolean.valueOf gives false for
        // any text other than "true", ignoring case.
        return new ChipVerifyResult(proc.transform(record.name.text),
                record.previousName != null ? proc.transform(record.previousName.text) : null,
                proc.transform(record.nameKana.text), proc.transform(record.birthDate.text),
                proc.transform(record.address.text), proc.transform(record.expireDate.text),
                record.zipCode != null ? proc.transform(record.zipCode.text) : null, null,
                record.nameChanged != null ? Boolean.valueOf(record.nameChanged.text) : null,
                record.addressChanged != null ? Boolean.valueOf(record.addressChanged.text) : null,
                language(record.foreignerJudgment), null, null, null);
    }

    /**
     * Decrypts a My Number card answer, as ChipRequestFactory.buildChipData does.
     */
    public static ChipVerifyResult parseExtendedChipDataResult(MyNumberRecord record, CryptoTransformer proc) throws CryptoWrapException {
        if (record == null) {
            return null;
        }
        // Here kana name, expiry and both change flags are null, while sex and the three kana
        // candidate fields are decrypted when present.
        return new ChipVerifyResult(proc.transform(record.name.text),
                record.previousName != null ? proc.transform(record.previousName.text) : null, null,
                proc.transform(record.birthDate.text), proc.transform(record.address.text), null,
                record.zipCode != null ? proc.transform(record.zipCode.text) : null,
                proc.transform(record.sex.text), null, null, language(record.foreignerJudgment),
                record.lastNameKanaCandidates != null ? proc.transform(record.lastNameKanaCandidates.text) : null,
                record.firstNameKanaCandidates != null ? proc.transform(record.firstNameKanaCandidates.text) : null,
                record.previousLastNameKanaCandidates != null ? proc.transform(record.previousLastNameKanaCandidates.text) : null);
    }

    /**
     * The LanguageOption whose code is the judgment code, or null when none matches.
     */
    public static LanguageOption language(LabelWrapper judgment) {
        return judgment != null ? LanguageOption.fromCode(judgment.text) : null;
    }

    /**
     * Used through the responseDecryption lambda; the decrypted bytes become text using the
     * platform default charset.
     */
    public final String decryptResponse(AesCipher sessionKey, String encrypted) throws CryptoWrapException {
        byte[] challenge = ((CryptoHelper) this.service.cipher).decrypt(sessionKey, encrypted);
        return new String(challenge);
    }
}
