/*
 * Parses JSON text and returns one string field. Invalid JSON or a missing key is rethrown as a
 * JsonFailureException that wraps the JSONException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.JsonFailureException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFieldReader {
    public static String getJsonString(String jsonString, String key) throws JsonFailureException {
        try {
            return new JSONObject(jsonString).getString(key);
        } catch (JSONException e) {
            throw new JsonFailureException(e);
        }
    }
}
