/*
 * Parses an error response body into a NameWrapper holding its error_code. An empty body, an empty
 * code or malformed JSON all end as ResponseParseException.
 */
package app.ekyc3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ResponseParseException;

public final class ErrorResponseParser {
    public static NameWrapper parseErrorResponse(String json) throws ResponseParseException {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                // getString throws for a missing key. The catch below rethrows that as
                // ResponseParseException, carrying the JSON exception's message.
                String errorCode = obj.getString("error_code");
                if (!TextUtils.isEmpty(errorCode)) {
                    obj.optString("error_message");
                    return new NameWrapper(errorCode);
                }
                throw new ResponseParseException("error_code invalid");
            }
            throw new ResponseParseException("empty response");
        } catch (JSONException e) {
            throw new ResponseParseException(e.getMessage());
        }
    }
}
