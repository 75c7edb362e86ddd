/*
 * Thin wrapper over a JSONObject. The get methods rethrow JSONException (missing key or
 * unconvertible type) as JsonParseException, while optString returns null instead of failing.
 */
package app.ekyc3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.JsonParseException;

/**
 * JSON ラッパー。
 */
public final class JsonResponse {
    public final JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public final boolean getBoolean(String key) throws JsonParseException {
        try {
            return this.json.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    public final String optString(String key) {
        // JSON null and a missing key both give null. Non-string values are not converted, so
        // {"a":5} yields null for "a".
        Object value = this.json.isNull(key) ? null : this.json.opt(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    public final String getString(String key) throws JsonParseException {
        try {
            // org.json's getString coerces non-string values, so a number comes back as its text
            // here, unlike optString.
            return this.json.getString(key);
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    public final int[] getCompletedProcess() throws JsonParseException {
        try {
            JSONArray array = this.json.getJSONArray("completedProcess");
            int[] result = new int[array.length()];
            for (int i = 0; i < result.length; i++) {
                // getInt also accepts numeric strings. Any other element aborts the whole array
                // with JsonParseException.
                result[i] = array.getInt(i);
            }
            return result;
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

}
