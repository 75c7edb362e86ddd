/*
 * Client for the face-verification endpoints. Each request builds its headers from the current
 * session id and the fixed version "1.0.0", sends them through the HTTP client and checks the
 * status code. The flow runs in steps: request a challenge code, upload the face images together
 * with the one-time key and the challenge, then ask for verification and parse the result. The api
 * field and sessionId must be set before any request is made. The public key is fetched once per
 * client and then cached.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipClientException;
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

public final class KycApiClient {

    public final Placeholder logger;
    public final RequestBuilder signer;
    public final PublicKeyProvider hasher;

    /**
     * Set from outside. Every request method dereferences it directly, so it must be non-null
     * first; only getKeyData checks for null.
     */
    public HttpRequestClient api;
    public String sessionId;
    /**
     * Built lazily on the first getKeyData call and then returned as-is, even if the host changes
     * later.
     */
    public RsaEncryptor cachedKey;

    public KycApiClient(Placeholder logger,
                        RequestBuilder signer, PublicKeyProvider hasher) {
        this.logger = logger;
        this.signer = signer;
        this.hasher = hasher;
    }

    public RsaEncryptor getKeyData() throws ChipClientException {
        HttpRequestClient api = this.api;
        // This check runs before the cache is read, so a missing client or host throws even when a
        // key is already cached.
        if (api == null || api.getHost2() == null) {
            throw new asia.liquidinc.ekyc.repackage.ChipClientException();
        }
        if (this.cachedKey == null) {
            PublicKeyProvider hasher = this.hasher;
            String url = this.api.getHost2();
            // Dereferences the provider, so a null provider fails here even though getPublicKey is
            // called statically.
            hasher.getClass();
            String key = PublicKeyProvider.getPublicKey(url);
            this.cachedKey = new RsaEncryptor(key);
        }
        return this.cachedKey;
    }

    public HttpResponse requestChallengeCode(String challenge) throws
            ErrorInfo, JsonBuildException,
            HttpException, IOException {
        // The body is {"oneTimeKey": challenge}. A JSON failure while building it becomes a
        // JsonBuildException.
        JSONObject json = new JSONObject();
        try {
            json.put("oneTimeKey", challenge);
        } catch (JSONException e) {
            throw new JsonBuildException(e);
        }

        RequestBuilder builder = this.signer;
        FaceImageType type = FaceImageType.CHALLENGE_CODE;
        List headers = this.api.buildHeaders(this.sessionId, "1.0.0");
        String jsonBody = json.toString();
        builder.getClass();
        ChipDataRecord request = RequestBuilder.newJsonRequest(type, headers, jsonBody);

        HttpRequestClient api = this.api;
        HttpResponse response = api.execute(request);
        int code = response.statusCode;
        // Only 201 is accepted. Any other status, including 200, throws ErrorInfo carrying the
        // response body and code.
        if (code != 201) {
            throw new asia.liquidinc.ekyc.repackage.ErrorInfo(response.body, code);
        }
        return response;
    }

    public HttpResponse uploadFaceImage(LabelEntry images) throws
            ErrorInfo,
            JsonBuildException,
            HttpException, IOException {

        // Each image item adds two parts in order: its binary part (token, code, payload), then
        // its name/value pair (name as token, value as payload). Two items therefore give four
        // parts before the two label parts are added.
        ArrayList list = new ArrayList<>();
        for (Object item : images.items) {
            FormField pair = (FormField) item;
            BinaryPart pair1 = pair.part;
            ResponseData pair11 = new ResponseData();
            pair11.token = pair1.token;
            pair11.code = pair1.code;
            pair11.payload = pair1.payload;
            list.add(pair11);

            NameValue pair2 = pair.nameValue;
            // This part has no code set, so code keeps its default value.
            ResponseData pair21 = new ResponseData();
            pair21.token = pair2.name;
            pair21.payload = pair2.value;
            list.add(pair21);
        }

        // The one-time key and challenge code always go last, after all image parts.
        ResponseData pair3 = new ResponseData();
        pair3.token = "oneTimeKey";
        pair3.payload = images.primaryLabel;
        list.add(pair3);

        ResponseData pair4 = new ResponseData();
        pair4.token = "challengeCode";
        pair4.payload = images.secondaryLabel;
        list.add(pair4);

        RequestBuilder builder = this.signer;
        FaceImageType type = FaceImageType.FACE_IMAGE;
        List headers = this.api.buildHeaders(this.sessionId, "1.0.0");
        builder.getClass();
        ChipDataRecord request = RequestBuilder.newMultipartRequest(type, headers, list);

        HttpRequestClient api = this.api;
        HttpResponse response = api.execute(request);
        int code = response.statusCode;
        if (code != 201) {
            throw new asia.liquidinc.ekyc.repackage.ErrorInfo(response.body, code);
        }
        return response;
    }

    public ChipResultHolder verifyFace(TaggedValue pairOpt) throws
            JsonParseException,
            ErrorInfo, JsonBuildException, HttpException, IOException {

        RequestBuilder builder = this.signer;
        FaceImageType type = FaceImageType.FACE_VERIFICATION;
        List headers = this.api.buildHeaders(this.sessionId, "1.0.0");

        ArrayList list = new ArrayList<>();

        // Only ordinal 0 adds flashRandomColor, taken from the tag, and zoom set to "true". Any
        // other value sends the request with no form fields.
        switch (pairOpt.value.ordinal()) {
            case 0:
                StringPair pair = new StringPair("flashRandomColor", pairOpt.tag);
                list.add(pair);

                String valueOf = String.valueOf(true);
                StringPair pair1 = new StringPair("zoom", valueOf);
                list.add(pair1);
                break;
        }

        builder.getClass();
        String label = type.getLabel();
        // The request is built by hand rather than through RequestBuilder. Label, index and
        // readiness come from the type, and required is forced to true.
        ChipDataRecord request = new ChipDataRecord(label);
        request.count = type.getIndex();
        request.enabled = type.isReady();
        request.required = true;
        request.options = headers;
        request.values = list;

        HttpRequestClient api = this.api;
        HttpResponse response = api.execute(request);

        int code = response.statusCode;
        // This endpoint expects 200, while the other two expect 201.
        if (code != 200) {
            throw new asia.liquidinc.ekyc.repackage.ErrorInfo(response.body, code);
        }
        try {
            String body = response.body;
            JSONObject json = new JSONObject(body);
            JsonResponse mapper = new JsonResponse(json);
            ReservedHolder error = null;
            ScanOptions response2 = null;
            // isSuccess decides the result shape. Success carries parsed ScanOptions and a null
            // error; failure carries a new ReservedHolder and null options. The status code is
            // returned in both cases.
            boolean success = response.isSuccess();
            if (success) {
                int[] codeValue = mapper.getCompletedProcess();
                // A missing key and a JSON null both become null, and so does any value that is
                // not an Integer, such as a string.
                Object selfieResult = json.isNull("selfieIDDocResult") ? null : json.opt("selfieIDDocResult");

                Integer selfieResult2;
                if (selfieResult instanceof Integer) {
                     selfieResult2 = (Integer) selfieResult;
                } else {
                    selfieResult2 = null;
                }
                boolean result = mapper.getBoolean("selfieIDDocResultValid");

                Object motionResult = json.isNull("selfieMotionResult") ? null : json.opt("selfieMotionResult");
                Integer motionResult2;
                if (motionResult instanceof Integer) {
                    motionResult2 = (Integer) motionResult;
                } else {
                    motionResult2 = null;
                }

                boolean result2 = mapper.getBoolean("selfieMotionResultValid");

                Object passiveResult = json.isNull("selfiePassiveResult") ? null : json.opt("selfiePassiveResult");

                Boolean passiveResult2;
                // The passive result follows the same rule: anything other than a Boolean becomes
                // null.
                if (passiveResult instanceof Boolean) {
                    passiveResult2 = (Boolean) passiveResult;
                } else {
                    passiveResult2 = null;
                }

                String[] arr;
                try {
                    // Unlike the optional fields above, the "other" array is required. If it is
                    // missing or not an array, JsonParseException is thrown.
                    JSONArray jsonArray = json.getJSONArray("other");
                    arr = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arr[i] = jsonArray.getString(i);
                    }
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }

                response2 = new ScanOptions(codeValue, selfieResult2, result,
                        motionResult2, result2, passiveResult2, arr);
            } else {
                mapper.getString("error_code");
                mapper.getString("error_message");
                error = new ReservedHolder();
            }
            int code1 = response.statusCode;
            return new ChipResultHolder(response2, error, code1);
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

}
