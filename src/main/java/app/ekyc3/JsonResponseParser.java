/*
 * Parses a string into a JSONObject wrapped in JsonResponse, turning org.json failures into
 * JsonParseException.
 */
package app.ekyc3;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser {
    public static JsonResponse parseJson(final String s) throws asia.liquidinc.ekyc.repackage.JsonParseException {
        if (s == null) {
            // Null gets an unchecked IllegalArgumentException, not the checked exception used for
            // malformed text.
            throw new IllegalArgumentException("json is null");
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            return new JsonResponse(jsonObject);
        }
        catch (JSONException ex) {
            throw new asia.liquidinc.ekyc.repackage.JsonParseException(ex);
        }
    }
}
