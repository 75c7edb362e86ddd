/*
 * Client for the JPKI endpoints: setCredentials must run first, since it creates the
 * HttpRequestClient and stores the token that each request sends through headers built with
 * version "1.0.0". Each call builds a request with the RequestBuilder, runs it on the session, and
 * parses the JSON body into a result holding either parsed data or an error code and message,
 * along with the HTTP status. requestChallenge, initDocument and verifyJpki throw ErrorInfo on an
 * unexpected status, while fetchUserInfo returns a StepResult for any status. getSession lazily
 * builds one RsaEncryptor from the public key looked up for the session host.
 */
package app.ekyc3;

import android.text.TextUtils;

import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JpkiApiClient 
{
    public final PublicKeyProvider converter;
    public final Placeholder api;
    public final RequestBuilder apiCall;
    /**
     * Set by setCredentials and passed to buildHeaders for every request.
     */
    public String token;
    /**
     * Null until setCredentials runs; the request methods call it directly, and getSession throws
     * ChipClientException while it is null.
     */
    public HttpRequestClient session;
    /**
     * Built once by getSession and reused; setCredentials does not reset it.
     */
    public RsaEncryptor client;

    public JpkiApiClient(Placeholder api, RequestBuilder apiCall, PublicKeyProvider converter) 
    {
        this.api = api;
        this.apiCall = apiCall;
        this.converter = converter;
    }

    /**
     * Sends a multipart signature request. A successful response becomes a MyNumberRecord and any
     * other response becomes a LabelPair2 from error_code and error_message, so exactly one of the
     * two is set; it is returned with the status and raw body.
     */
    public StepResult fetchUserInfo(ErrorDetails request) throws JsonParseException, JsonBuildException, HttpException, IOException 
    {
        // Each FormField contributes two form items, info then signature, followed by
        // oneTimeKey and challengeCode; two parts give six items.
        ArrayList<ResponseData> items = new ArrayList<>();
        for (Iterator<FormField> i = request.items.iterator(); i.hasNext();) 
        {
            FormField item = i.next();
            ResponseData data = new ResponseData();
            // BinaryPart supplies token, code and payload; the NameValue item below sets only
            // token and payload.
            BinaryPart enc = item.part;
            data.token = enc.token;
            data.code = enc.code;
            data.payload = enc.payload;
            items.add(data);

            data = new ResponseData();
            NameValue sig = item.nameValue;
            data.token = sig.name;
            data.payload = sig.value;
            items.add(data);
        }
        ResponseData tokenData = new ResponseData();
        tokenData.token = "oneTimeKey";
        tokenData.payload = request.code;
        items.add(tokenData);

        tokenData = new ResponseData();
        tokenData.token = "challengeCode";
        tokenData.payload = request.message;
        items.add(tokenData);

        RequestBuilder callBuilder = apiCall;
        JpkiApiEndpoint endpoint = JpkiApiEndpoint.JPKI_MY_NUMBER_CARD_SIGNATURE;
        HttpRequestClient s = session;
        // Every request here builds headers from the stored token and the fixed version "1.0.0".
        List<KeyValuePair2> headers = s.buildHeaders(token, "1.0.0");

        ChipDataRecord call = callBuilder.newMultipartRequest(endpoint, headers, items);
        HttpResponse response = session.execute(call);

        MyNumberRecord userInfo = null;
        LabelPair2 labelPair2 = null;
        if (response.isSuccess()) 
        {
            JsonResponse jo = JsonResponseParser.parseJson(response.body);
            JsonResponse jsonResponse = jo;


            // A null japaneseForeignerJudgment is passed on as null rather than wrapped in a
            // LabelWrapper.
            String value = jsonResponse.getString("japaneseForeignerJudgment");
            // name, birthDate, address and sex are read with getString; previousName, zipCode and
            // the three kana candidate fields use optString.
            userInfo = new MyNumberRecord(NullableText.of(jsonResponse.getString("name")), NullableText.of(jsonResponse.optString("previousName")), NullableText.of(jsonResponse.getString("birthDate")), NullableText.of(jsonResponse.getString("address")), NullableText.of(jsonResponse.getString("sex")), NullableText.of(jsonResponse.optString("zipCode")), value == null ? null : new LabelWrapper(value), NullableText.of(jsonResponse.optString("lastNameKanaCandidates")), NullableText.of(jsonResponse.optString("firstNameKanaCandidates")), NullableText.of(jsonResponse.optString("previousLastNameKanaCandidates")));
        } 
        else 
        {
            JsonResponse jo = JsonResponseParser.parseJson(response.body);
            JsonResponse jsonResponse = jo;
            labelPair2 = new LabelPair2(jsonResponse.optString("error_code"), jsonResponse.optString("error_message"));
        }
        return new StepResult(userInfo, labelPair2, response.statusCode, response.body);
    }

    /**
     * Sends {"oneTimeKey": ...} as JSON and returns the raw response only for status exactly 201;
     * any other status, other 2xx codes included, throws ErrorInfo with the body and status.
     */
    public HttpResponse requestChallenge(String oneTimeKey) throws ErrorInfo, JsonBuildException, HttpException, IOException
    {
        JSONObject json = new JSONObject();
        try {
            json.put("oneTimeKey", oneTimeKey);
        } catch (JSONException e) {
            throw new JsonBuildException(e);
        }
        RequestBuilder callBuilder = apiCall;
        JpkiApiEndpoint endpoint = JpkiApiEndpoint.CHALLENGE_CODE;
        HttpRequestClient s = session;
        List<KeyValuePair2> headers = s.buildHeaders(token, "1.0.0");

        ChipDataRecord call = callBuilder.newJsonRequest(endpoint, headers, json.toString());
        HttpResponse response = session.execute(call);
        if (response.statusCode != 201) {
            throw new ErrorInfo(response.body, response.statusCode);
        }
        return response;
    }

    /**
     * Sends the request's session key as idDocType to DOC_INIT; any status other than 201 throws
     * ErrorInfo with the body and status.
     */
    public IndexedValue initDocument(KeyedValueHolder request) throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        // Every failure, checked ones included, is rethrown unchanged through sneakyThrow.
        try {
            RequestBuilder callBuilder = apiCall;
            JpkiApiEndpoint endpoint = JpkiApiEndpoint.DOC_INIT;
            HttpRequestClient s = session;
            List<KeyValuePair2> headers = s.buildHeaders(token, "1.0.0");

            JSONObject jo = new JSONObject();

            try {
                jo.put("idDocType", request.session.key);
            } catch (JSONException e) {
                throw new JsonBuildException(e);
            }
            ChipDataRecord call = callBuilder.newJsonRequest(endpoint, headers, jo.toString());
            HttpResponse response = session.execute(call);
            if (response.statusCode != 201)
            {
                throw new ErrorInfo(response.body, response.statusCode);
            }

            JSONObject json = null;
            // TextUtils.isEmpty treats null and "" alike, so either one leaves json null.
            if (!TextUtils.isEmpty(response.body)) {
                try {
                    json = new JSONObject(response.body);
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }
            KeyValuePair error = null;
            // The error pair is built only when isSuccess is false; otherwise the returned
            // IndexedValue carries a null error.
            if (!response.isSuccess()) {
                try {
                    error = new KeyValuePair(json.getString("error_code"), json.getString("error_message"));
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }
            return new IndexedValue(error, response.statusCode);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Calls JPKI_VERIFICATION with no body and accepts only status 200, unlike the 201 that the
     * challenge and document-init calls require; the body must then parse as a JSON object.
     */
    public VerifyResult verifyJpki() throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        RequestBuilder callBuilder = apiCall;
        JpkiApiEndpoint endpoint = JpkiApiEndpoint.JPKI_VERIFICATION;
        HttpRequestClient s = session;
        List<KeyValuePair2> headers = s.buildHeaders(token, "1.0.0");

        ChipDataRecord call = callBuilder.newJsonRequest(endpoint, headers, null);
        HttpResponse response = session.execute(call);
        if (response.statusCode != 200) {
            throw new ErrorInfo(response.body, response.statusCode);
        }

        VerificationInfo verificationResult = null;
        KeyValuePair error = null;
        JSONObject json = null;
        try {
            json = new JSONObject(response.body);
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
        try {
            // On success all seven fields are required; a missing key throws JSONException, which
            // is rethrown as JsonParseException, so no partial VerificationInfo is returned.
            if (response.isSuccess()) {
                int verificationStatus = json.getInt("verificationStatus");
                String uid = json.getString("uid");
                String asof = json.getString("asof");
                String notBefore = json.getString("notBefore");
                String notAfter = json.getString("notAfter");
                String issuerDn = json.getString("issuerDn");
                String signatureId = json.getString("signatureId");
                verificationResult = new VerificationInfo(verificationStatus, uid, asof, notBefore, notAfter, issuerDn, signatureId);
            } else {
                error = new KeyValuePair(json.getString("error_code"), json.getString("error_message"));
            }
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
        return new VerifyResult(verificationResult, error, response.statusCode);
    }

    /**
     * Replaces the session with a new HttpRequestClient built from host, apiKey and api, and
     * stores the token.
     */
    public void setCredentials(String host, String apiKey, String token) {
        session = new HttpRequestClient(host, apiKey, api);
        this.token = token;
    }

    /**
     * Throws ChipClientException unless a session with a non-null getHost2 exists. Otherwise it
     * builds the RsaEncryptor from that host's public key on the first call and returns the same
     * instance afterwards.
     */
    public RsaEncryptor getSession() throws ChipClientException 
    {
        HttpRequestClient s = session;
        if (s == null || s.getHost2() == null) 
        {
            throw new ChipClientException();
        }

        if (client == null) 
        {
            PublicKeyProvider provider = converter;
            String value = session.getHost2();
            // getClass only forces a NullPointerException when converter is null, since
            // getPublicKey is static.
            provider.getClass();
            String publicKey = PublicKeyProvider.getPublicKey(value);
            client = new RsaEncryptor(publicKey);
        }
        return client;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the throwable propagates unchanged and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}
