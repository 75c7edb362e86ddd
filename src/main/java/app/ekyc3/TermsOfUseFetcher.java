/*
 * Calls the terms-of-use endpoint for two steps: fetching the current terms and privacy URLs,
 * versions and organization names, and recording agreement to given terms and privacy versions.
 * Both build headers from language with a fixed version string, create a JSON request through
 * RequestBuilder, execute it on api and parse any non-empty body before checking the status. api
 * and language are not set by the constructor, so a caller must assign them before either call.
 * Each result carries the parsed data or error code together with the raw status code and body.
 */
package app.ekyc3;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.JsonParseException;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;

public final class TermsOfUseFetcher {
    public HttpRequestClient api;
    public String language;
    public final RequestBuilder requestBuilder;
    public final Placeholder store;

    public TermsOfUseFetcher(Placeholder store2, RequestBuilder requestBuilder2) {
        this.store = store2;
        this.requestBuilder = requestBuilder2;
    }

    /**
     * Returns null both when the key is absent and when it maps to JSON null, where getString
     * alone would throw for a missing key.
     */
    public static String optString(JSONObject jsonObject, String key) throws JSONException {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.getString(key);
    }

    /**
     * A non-empty body is parsed even on failure statuses, so malformed JSON always throws
     * JsonParseException. Success with an empty body returns a result with null data and null
     * error. Failure with no body throws ErrorInfo. Failure with a JSON body returns a
     * TextWrapper whose code may be null.
     */
    public final TermsResult fetchTerms() throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        RequestBuilder requestBuilder2 = this.requestBuilder;
        AgreementStep step = AgreementStep.START;
        String languageCode = this.language;
        HttpRequestClient httpRequestClient = this.api;
        TextWrapper errorInfo = null;
        List headers = httpRequestClient.buildHeaders(languageCode, "1.0.0");
        // Dereferences requestBuilder so a null one fails here, even though newJsonRequest is
        // static.
        requestBuilder2.getClass();
        // The START step sends no body, so null is passed as the payload.
        ChipDataRecord request = RequestBuilder.newJsonRequest(step, headers, null);
        HttpResponse httpResponse = this.api.execute(request);
        JSONObject responseJson = null;
        if (!TextUtils.isEmpty(httpResponse.body)) {
            try {
                responseJson = new JSONObject(httpResponse.body);
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
        TermsData response = null;
        try {
            if (httpResponse.isSuccess()) {
                if (responseJson != null) {
                    // On success every key read below is required: getJSONObject, getBoolean and
                    // getInt throw JSONException if a key is missing or has the wrong type, and
                    // the catch at the end turns that into JsonParseException.
                    JSONObject termsObj = responseJson.getJSONObject("termsAndPrivacyURLs");
                    Map<Language, String> termsPrivacy = new HashMap<>();
                    // Each key is matched against Language.languageCode by a linear search that
                    // stops at the first match. A key equal to no languageCode is dropped, as is a
                    // key whose value is JSON null.
                    for (Iterator<String> iterator = termsObj.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        String value = optString(termsObj, key);
                        Language language2 = null;
                        if (key != null) {
                            Language[] values = Language.values();
                            int length = values.length;
                            int j = 0;
                            while (true) {
                                if (j >= length) {
                                    break;
                                } else if (values[j].languageCode.equals(key)) {
                                    language2 = values[j];
                                    break;
                                } else {
                                    j++;
                                }
                            }
                        }
                        if (!(language2 == null || value == null)) {
                            termsPrivacy.put(language2, value);
                        }
                    }
                    boolean alreadyAgreed = responseJson.getBoolean("alreadyAgreed");
                    boolean agreementRequired = responseJson.getBoolean("agreementRequired");
                    int termsOfServiceVersion = responseJson.getInt("termsOfServiceVersion");
                    int privacyPolicyVersion = responseJson.getInt("privacyPolicyVersion");
                    JSONObject namesObj = responseJson.getJSONObject("organizationNames");
                    Map<Language, String> organizationNames = new HashMap<>();
                    // Organization names use the same matching and skipping rules as the terms
                    // URLs above.
                    for (Iterator<String> iterator = namesObj.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        String value = optString(namesObj, key);
                        Language nameLanguage = null;
                        if (key != null) {
                            Language[] values = Language.values();
                            int length = values.length;
                            int j = 0;
                            while (true) {
                                if (j >= length) {
                                    break;
                                } else if (values[j].languageCode.equals(key)) {
                                    nameLanguage = values[j];
                                    break;
                                } else {
                                    j++;
                                }
                            }
                        }
                        if (!(nameLanguage == null || value == null)) {
                            organizationNames.put(nameLanguage, value);
                        }
                    }
                    response = new TermsData(termsPrivacy, alreadyAgreed, agreementRequired, termsOfServiceVersion, privacyPolicyVersion, organizationNames);
                }
            } else if (responseJson == null) {
                throw new ErrorInfo(httpResponse.body, httpResponse.statusCode);
            } else {
                // error_code may be absent or JSON null, which gives a TextWrapper holding null.
                errorInfo = new TextWrapper(optString(responseJson, "error_code"));
                optString(responseJson, "error_message");
            }
            // On success, response is null only when the body was empty. On failure response is
            // always null and errorInfo is set.
            return new TermsResult(response, errorInfo, httpResponse.statusCode, httpResponse.body);
        } catch (JSONException e2) {
            throw new JsonParseException(e2);
        }
    }

    /**
     * Failures while building the request body become JsonBuildException. An unparsable
     * response body becomes JsonParseException.
     */
    public final PendingCall agree(int termsOfServiceVersion, int privacyPolicyVersion) throws JsonParseException, ErrorInfo, JsonBuildException, HttpException, IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("termsOfServiceVersion", termsOfServiceVersion);
            body.put("privacyPolicyVersion", privacyPolicyVersion);
            RequestBuilder requestBuilder2 = this.requestBuilder;
            AgreementStep step = AgreementStep.AGREE;
            String languageCode = this.language;
            HttpRequestClient httpRequestClient = this.api;
            TextWrapper errorInfo = null;
            List headers = httpRequestClient.buildHeaders(languageCode, "1.0.0");
            String jSONObject = body.toString();
            requestBuilder2.getClass();
            // Unlike fetchTerms, this step sends the two versions as its JSON body.
            ChipDataRecord request = RequestBuilder.newJsonRequest(step, headers, jSONObject);
            HttpResponse httpResponse = this.api.execute(request);
            JSONObject responseJson = null;
            if (!TextUtils.isEmpty(httpResponse.body)) {
                try {
                    responseJson = new JSONObject(httpResponse.body);
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }
            // Status 204 is accepted even if isSuccess() rejects it. Example: 204 skips this
            // block, so errorInfo stays null; 400 with an empty body throws ErrorInfo.
            if (!httpResponse.isSuccess() && httpResponse.statusCode != 204) {
                try {
                    if (responseJson == null) {
                        throw new ErrorInfo(httpResponse.body, httpResponse.statusCode);
                    }
                    errorInfo = new TextWrapper(optString(responseJson, "error_code"));
                    optString(responseJson, "error_message");
                } catch (JSONException e2) {
                    throw new JsonParseException(e2);
                }
            }
            return new PendingCall(errorInfo, httpResponse.statusCode, httpResponse.body);
        } catch (JSONException e3) {
            throw new JsonBuildException(e3);
        }
    }
}
