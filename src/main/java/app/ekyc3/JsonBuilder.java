/*
 * Serialises one key/value pair plus optional extra params into a JSON string. Any JSONException
 * is rethrown as a ValidationMessageException carrying its message.
 */
package app.ekyc3;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ValidationMessageException;

public final class JsonBuilder {

    public static String buildJson(String key, String value, HashMap<String, Object> params) throws ValidationMessageException {
        JSONObject writer = new JSONObject();
        try {
            writer.put(key, value);

            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Params are added after the first pair, so a param with the same name
                    // replaces that value.
                    writer.put(param.getKey(), param.getValue());
                }
            }

            return writer.toString();

        } catch (JSONException e) {
            throw new ValidationMessageException(e.getMessage());
        }
    }
}
