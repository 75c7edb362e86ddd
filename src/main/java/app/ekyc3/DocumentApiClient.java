/*
 * Sends each step of a document check to the server: an init call, a challenge-code request, an
 * image upload, IC-data submits for three card types and a verification-result fetch. Every
 * request method builds headers from api and sessionId, has the RequestBuilder in crypto wrap a
 * JSON or multipart body for an ApiEndpoint, and sends it through api. The constructor sets
 * neither api nor sessionId, so both must be assigned before any call. requestChallengeCode,
 * uploadDocumentImage and fetchVerificationResult reject every status but one expected code with
 * ErrorInfo, while the three IC submits never throw on status and return a ChipStep instead. The
 * IC submits send header version 2.0.0, the others 1.0.0.
 */
package app.ekyc3;

import android.text.TextUtils;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DocumentApiClient {
    public RsaEncryptor session;
    public final Placeholder config;
    public HttpRequestClient api;
    public final RequestBuilder crypto;
    public final PublicKeyProvider clientInfo;
    public String sessionId;

    /**
     * The parameter names do not match the fields they fill: request goes to config, api to crypto
     * and npoEncryptor to clientInfo.
     */
    public DocumentApiClient(Placeholder request, RequestBuilder api, PublicKeyProvider npoEncryptor) {
        this.config = request;
        this.crypto = api;
        this.clientInfo = npoEncryptor;
    }

    /**
     * Shared reader for JSON replies. A non-empty body must be valid JSON whatever the status, or
     * JsonParseException is thrown. An empty or null body leaves obj null, which matters only on
     * failure.
     */
    public static ResultInfo parseResponse(HttpResponse response) throws JsonParseException, ErrorInfo {
        JSONObject obj = null;
        LabelHolder icError = null;
        if (!TextUtils.isEmpty(response.body)) {
            try {
                obj = new JSONObject(response.body);
            } catch (JSONException ex) {
                throw new JsonParseException(ex);
            }
        }
        // On a failed status with a JSON body, only error_code is kept, in a LabelHolder; it holds
        // null when the key is absent or JSON null. With no body at all, the status and raw body
        // are thrown together as ErrorInfo.
        if (!response.isSuccess()) {
            try {
                if (obj != null) {
                    String errorCode = null;
                    if (obj.has("error_code") && !obj.isNull("error_code")) {
                        errorCode = obj.getString("error_code");
                    }

                    if (obj.has("error_message") && !obj.isNull("error_message")) {
                        obj.getString("error_message");
                    }
                    icError = new LabelHolder(errorCode);
                } else {
                    throw new ErrorInfo(response.body, response.statusCode);
                }
            } catch (JSONException ex) {
                throw new JsonParseException(ex);
            }
        }
        // icError stays null on success, so callers tell outcomes apart by that field plus the
        // status code. For example, a failed reply with body {"error_code":"E1"} returns
        // LabelHolder("E1") with its status and body.
        return new ResultInfo(icError, response.statusCode, response.body);
    }

    /**
     * Posts the one-time key as the JSON object {"oneTimeKey": otp} with header version 1.0.0.
     */
    public final HttpResponse requestChallengeCode(String otp) throws ErrorInfo, JsonBuildException, HttpException, IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("oneTimeKey", otp);
        } catch (JSONException e) {
            throw new JsonBuildException(e);
        }
        ChipDataRecord request = this.crypto.newJsonRequest(
                ApiEndpoint.CHALLENGE_CODE,
                this.api.buildHeaders(this.sessionId, "1.0.0"),
                body.toString());

        HttpResponse httpResult = this.api.execute(request);
        int httpCode = httpResult.statusCode;
        // Only 201 is accepted; any other status, even 200, throws ErrorInfo with body and code.
        // The response is returned unparsed, so reading its body is left to the caller.
        if (httpCode != 201) {
            throw new ErrorInfo(httpResult.body, httpCode);
        }
        return httpResult;
    }

    /**
     * Builds the multipart parts in a fixed order. Each FormField adds a data part (token, code,
     * payload) followed by a plain name/value part. Then come oneTimeKey from request.code and
     * challengeCode from request.message. For example, two fields give six parts.
     */
    public final ChipStep submitDriversLicense(ErrorDetails request) throws
            JsonParseException, JsonBuildException, HttpException, IOException {
        ArrayList<ResponseData> bodyParams = new ArrayList<>();

        // items is cast without a check, so it must be an ArrayList holding only FormField
        // entries, or the loop throws ClassCastException.
        for (FormField field : (ArrayList<FormField>) request.items) {
            ResponseData partParam = new ResponseData();
            partParam.token = field.part.token;
            partParam.code = field.part.code;
            partParam.payload = field.part.payload;
            bodyParams.add(partParam);

            ResponseData valueParam = new ResponseData();
            valueParam.token = field.nameValue.name;
            valueParam.payload = field.nameValue.value;
            bodyParams.add(valueParam);
        }

        ResponseData oneTimeKey = new ResponseData();
        oneTimeKey.token = "oneTimeKey";
        oneTimeKey.payload = request.code;
        bodyParams.add(oneTimeKey);

        ResponseData challengeCode = new ResponseData();
        challengeCode.token = "challengeCode";
        challengeCode.payload = request.message;
        bodyParams.add(challengeCode);

        ChipDataRecord httpRequest = this.crypto.newMultipartRequest(
                ApiEndpoint.DOC_DRIVERS_LICENSE_IC,
                this.api.buildHeaders(this.sessionId, "2.0.0"),
                bodyParams);

        // The status is not checked before branching. A failed status does not throw; it is
        // returned in the ChipStep as an error pair, and ErrorInfo is not among the declared
        // exceptions.
        HttpResponse httpResult = this.api.execute(httpRequest);
        boolean success = httpResult.isSuccess();
        PersonalRecord results = null;
        LabelPair2 error = null;
        if (success) {
            JsonResponse jsonResult = JsonResponseParser.parseJson(httpResult.body);
            String nameChanged;
            String addressChanged;
            String foreignerJudgment;
            // name, nameKana, birthDate, address and expireDate are read with getString;
            // previousName and zipCode use optString; each text goes through NullableText.of. The
            // three judgement flags are wrapped in LabelWrapper only when getString returns
            // non-null, otherwise they stay null.
            results = new PersonalRecord(
                    NullableText.of(jsonResult.getString("name")),
                    NullableText.of(jsonResult.optString("previousName")),
                    NullableText.of(jsonResult.getString("nameKana")),
                    NullableText.of(jsonResult.getString("birthDate")),
                    NullableText.of(jsonResult.getString("address")),
                    NullableText.of(jsonResult.getString("expireDate")),
                    NullableText.of(jsonResult.optString("zipCode")),
                    (nameChanged = jsonResult.getString("nameChanged")) == null
                            ? null : new LabelWrapper(nameChanged),
                    (addressChanged = jsonResult.getString("addressChanged")) == null
                            ? null : new LabelWrapper(addressChanged),
                    (foreignerJudgment = jsonResult.getString("japaneseForeignerJudgment")) == null
                            ? null : new LabelWrapper(foreignerJudgment));
        } else {
            // On failure results stays null and the error pair is built from error_code and
            // error_message of the body.
            JsonResponse jsonResult = JsonResponseParser.parseJson(httpResult.body);
            error = new LabelPair2(jsonResult.optString("error_code"), jsonResult.optString("error_message"));
        }
        // Exactly one of results and error is non-null, returned with the status code and raw
        // body.
        return new ChipStep(results, error, httpResult.statusCode, httpResult.body);
    }

    /**
     * The image bytes are the fourth argument, between oneTimeKey and challengeCode. The parts go
     * out in the order file, photoType, fileHash, oneTimeKey, challengeCode.
     */
    public final ResultInfo uploadDocumentImage(
            String photoType, String fileHash, String oneTimeKey, byte[] body, String challengeCode)
            throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        ArrayList<ResponseData> bodyParams = new ArrayList<>();

        // The file part is the only one with a code ("file") and a content type, and it labels the
        // bytes image/jpeg whatever they hold.
        ResponseData item = new ResponseData();
        item.payload = body;
        item.token = "file";
        item.code = "file";
        item.message = "image/jpeg";
        bodyParams.add(item);

        ResponseData photoTypeData = new ResponseData();
        photoTypeData.token = "photoType";
        photoTypeData.payload = photoType;
        bodyParams.add(photoTypeData);

        ResponseData fileHashData = new ResponseData();
        fileHashData.token = "fileHash";
        fileHashData.payload = fileHash;
        bodyParams.add(fileHashData);

        ResponseData oneTimeKeyData = new ResponseData();
        oneTimeKeyData.token = "oneTimeKey";
        oneTimeKeyData.payload = oneTimeKey;
        bodyParams.add(oneTimeKeyData);

        ResponseData challengeCodeData = new ResponseData();
        challengeCodeData.token = "challengeCode";
        challengeCodeData.payload = challengeCode;
        bodyParams.add(challengeCodeData);

        ChipDataRecord request = this.crypto.newMultipartRequest(
                ApiEndpoint.DOC_IMAGE,
                this.api.buildHeaders(this.sessionId, "1.0.0"),
                bodyParams);

        HttpResponse httpResult = this.api.execute(request);

        int httpCode = httpResult.statusCode;
        // Only 201 passes; any other status throws ErrorInfo before the body is read.
        // parseResponse therefore sees only 201 replies here, yet it can still throw
        // JsonParseException on a malformed body.
        if (httpCode != 201) {
            throw new ErrorInfo(httpResult.body, httpCode);
        }

        return parseResponse(httpResult);
    }

    /**
     * Always sends idDocType and adds the two optional keys only for non-zero values. A timeout of
     * 0 omits icRegistrationMode and flags of 0 omit idDocVerificationType. Non-zero values are
     * first mapped by RegistrationModes.toMode and BooleanFlagMapper.toFlag.
     */
    public final ResultInfo initDocument(ReadParams readParams)
            throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        List headers = this.api.buildHeaders(this.sessionId, "1.0.0");
        JSONObject body = new JSONObject();
        try {
            body.put("idDocType", readParams.reader.key);

            if (readParams.timeout != 0) {
                body.put("icRegistrationMode", RegistrationModes.toMode(readParams.timeout));
            }

            if (readParams.flags != 0) {
                body.put("idDocVerificationType", BooleanFlagMapper.toFlag(readParams.flags));
            }
        } catch (JSONException e) {
            throw new JsonBuildException(e);
        }

        ChipDataRecord httpRequest = this.crypto.newJsonRequest(
                ApiEndpoint.DOC_INIT,
                headers,
                body.toString());

        // No status check here: parseResponse decides the outcome. It throws ErrorInfo only when a
        // failed reply has no body, and otherwise returns the error code in the ResultInfo.
        HttpResponse httpResult = this.api.execute(httpRequest);

        return parseResponse(httpResult);
    }

    public final FragmentIndexPair fetchVerificationResult()
            throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        // Sends the request with no body and header version 1.0.0.
        ChipDataRecord request = this.crypto.newJsonRequest(
                ApiEndpoint.DOC_VERIFICATION,
                this.api.buildHeaders(this.sessionId, "1.0.0"),
                null);

        HttpResponse httpResult = this.api.execute(request);
        int httpCode = httpResult.statusCode;
        // Only status 200 passes; every other status throws ErrorInfo with body and code.
        if (httpCode != 200) {
            throw new ErrorInfo(httpResult.body, httpCode);
        }

        JSONObject json;
        JsonResponse responseJson;
        try {
            // Unlike parseResponse, this parses the body unconditionally, so an empty body fails
            // here with JsonParseException.
            json = new JSONObject(httpResult.body);
            responseJson = new JsonResponse(json);
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }

        LabelHolder error = null;
        DocumentResult results = null;
        if (httpResult.isSuccess()) {
            int[] completedProc = responseJson.getCompletedProcess();
            // Each optional result becomes null when it is absent, JSON null or of another type.
            // For example, a selfieIDDocResult of 1.5 is not an Integer and turns into null.
            Object selfieIdDocValue = json.isNull("selfieIDDocResult") ? null : json.opt("selfieIDDocResult");
            Integer selfieIdDocResult = selfieIdDocValue instanceof Integer ? (Integer) selfieIdDocValue : null;
            boolean selfieIdDocResultValid = responseJson.getBoolean("selfieIDDocResultValid");
            Object selfieMotionValue = json.isNull("selfieMotionResult") ? null : json.opt("selfieMotionResult");
            Integer selfieMotionResult = selfieMotionValue instanceof Integer ? (Integer) selfieMotionValue : null;
            boolean selfieMotionResultValid = responseJson.getBoolean("selfieMotionResultValid");
            Object selfiePassiveValue = json.isNull("selfiePassiveResult") ? null : json.opt("selfiePassiveResult");
            Boolean selfiePassiveResult = selfiePassiveValue instanceof Boolean ? (Boolean) selfiePassiveValue : null;
            Object idDocPassiveValue = json.isNull("idDocPassiveResult") ? null : json.opt("idDocPassiveResult");
            Boolean idDocPassiveResult = idDocPassiveValue instanceof Boolean ? (Boolean) idDocPassiveValue : null;

            // The score accepts any JSON number: an integer 1 becomes 1.0, while a string such as
            // "0.8" becomes null.
            Object scoreValue = json.isNull("idDocPassiveScore") ? null : json.opt("idDocPassiveScore");
            Double idDocPassiveScore = scoreValue instanceof Double ? (Double) scoreValue
                    : scoreValue instanceof Number ? Double.valueOf(((Number) scoreValue).doubleValue()) : null;

            String[] others;
            try {
                // other is required. A missing key or a non-array value raises JsonParseException,
                // and each element is read with getString into a same-sized array.
                JSONArray array = json.getJSONArray("other");
                others = new String[array.length()];
                for (int i = 0; i < array.length(); i = i + 1) {
                    others[i] = array.getString(i);
                }
            } catch (JSONException exception) {
                throw new JsonParseException(exception);
            }
            results = new DocumentResult(
                    completedProc, selfieIdDocResult,
                    selfieIdDocResultValid,
                    selfieMotionResult, selfieMotionResultValid,
                    selfiePassiveResult, idDocPassiveResult, idDocPassiveScore,
                    others
            );
        } else {
            // On the failure branch only error_code is kept, in a LabelHolder, and results stays
            // null.
            String errorCode = responseJson.getString("error_code");
            responseJson.getString("error_message");
            error = new LabelHolder(errorCode);
        }
        // Exactly one of results and error is set, and it travels with the status code.
        return new FragmentIndexPair(results, error, httpResult.statusCode);
    }

    /**
     * Builds the same part sequence as submitDriversLicense, with the same unchecked FormField
     * cast, but posts to its own endpoint. The fields it parses on success also differ.
     */
    public final ChipStep submitMyNumberCard(ErrorDetails request)
            throws JsonParseException, JsonBuildException, HttpException, IOException {
        ArrayList<ResponseData> bodyParams = new ArrayList<>();

        for (FormField field : (ArrayList<FormField>) request.items) {
            ResponseData partParam = new ResponseData();
            partParam.token = field.part.token;
            partParam.code = field.part.code;
            partParam.payload = field.part.payload;
            bodyParams.add(partParam);

            ResponseData valueParam = new ResponseData();
            valueParam.token = field.nameValue.name;
            valueParam.payload = field.nameValue.value;
            bodyParams.add(valueParam);
        }

        ResponseData oneTimeKey = new ResponseData();
        oneTimeKey.token = "oneTimeKey";
        oneTimeKey.payload = request.code;
        bodyParams.add(oneTimeKey);

        ResponseData challengeCode = new ResponseData();
        challengeCode.token = "challengeCode";
        challengeCode.payload = request.message;
        bodyParams.add(challengeCode);

        ChipDataRecord httpRequest = this.crypto.newMultipartRequest(
                ApiEndpoint.DOC_MY_NUMBER_CARD_IC,
                this.api.buildHeaders(this.sessionId, "2.0.0"),
                bodyParams);

        // As with the other IC submits, a failed status is returned in the ChipStep rather than
        // thrown.
        HttpResponse httpResult = this.api.execute(httpRequest);
        boolean success = httpResult.isSuccess();

        MyNumberRecord results = null;
        LabelPair2 error = null;
        if (success) {
            JsonResponse jsonResult = JsonResponseParser.parseJson(httpResult.body);
            String foreignerJudgment;

            // name, birthDate, address and sex use getString; previousName, zipCode and the three
            // kana candidate fields use optString. Only the foreigner judgement gets the
            // null-checked LabelWrapper.
            results = new MyNumberRecord(
                    NullableText.of(jsonResult.getString("name")),
                    NullableText.of(jsonResult.optString("previousName")),
                    NullableText.of(jsonResult.getString("birthDate")),
                    NullableText.of(jsonResult.getString("address")),
                    NullableText.of(jsonResult.getString("sex")),
                    NullableText.of(jsonResult.optString("zipCode")),
                    (foreignerJudgment = jsonResult.getString("japaneseForeignerJudgment")) == null
                            ? null : new LabelWrapper(foreignerJudgment),
                    NullableText.of(jsonResult.optString("lastNameKanaCandidates")),
                    NullableText.of(jsonResult.optString("firstNameKanaCandidates")),
                    NullableText.of(jsonResult.optString("previousLastNameKanaCandidates")));
        } else {
            JsonResponse jsonResult = JsonResponseParser.parseJson(httpResult.body);
            error = new LabelPair2(jsonResult.optString("error_code"), jsonResult.optString("error_message"));
        }
        return new ChipStep(results, error, httpResult.statusCode, httpResult.body);
    }

    /**
     * Same part sequence and status handling as the other IC submits, but a successful reply's
     * body is never read. results is just a new NoOpCallback, so callers learn only that the
     * submit passed.
     */
    public final ChipStep submitResidenceCard(ErrorDetails request)
            throws JsonParseException, JsonBuildException, HttpException, IOException {
        ArrayList<ResponseData> bodyParams = new ArrayList<>();

        for (FormField field : (ArrayList<FormField>) request.items) {
            ResponseData partParam = new ResponseData();
            partParam.token = field.part.token;
            partParam.code = field.part.code;
            partParam.payload = field.part.payload;
            bodyParams.add(partParam);

            ResponseData valueParam = new ResponseData();
            valueParam.token = field.nameValue.name;
            valueParam.payload = field.nameValue.value;
            bodyParams.add(valueParam);
        }

        ResponseData oneTimeKey = new ResponseData();
        oneTimeKey.token = "oneTimeKey";
        oneTimeKey.payload = request.code;
        bodyParams.add(oneTimeKey);

        ResponseData challengeCode = new ResponseData();
        challengeCode.token = "challengeCode";
        challengeCode.payload = request.message;
        bodyParams.add(challengeCode);

        ChipDataRecord httpRequest = this.crypto.newMultipartRequest(
                ApiEndpoint.DOC_RESIDENCE_CARD_IC,
                this.api.buildHeaders(this.sessionId, "2.0.0"),
                bodyParams);

        HttpResponse httpResult = this.api.execute(httpRequest);
        boolean success = httpResult.isSuccess();

        NoOpCallback results = null;
        LabelPair2 error = null;
        if (success) {
            results = new NoOpCallback();
        } else {
            // Only the failure body is parsed, for error_code and error_message.
            JsonResponse jsonResult = JsonResponseParser.parseJson(httpResult.body);
            error = new LabelPair2(jsonResult.optString("error_code"), jsonResult.optString("error_message"));
        }
        return new ChipStep(results, error, httpResult.statusCode, httpResult.body);
    }
}
