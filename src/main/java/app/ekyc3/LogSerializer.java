package app.ekyc3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A batch of client-log records (ChipDataItem) as the body that ClientLogSender posts to
 * "/client_logs".
 */
public final class LogSerializer {
    public final ArrayList items;

    public LogSerializer(ArrayList items) {
        this.items = items;
    }

    public final String toJson() throws JSONException {
        JSONArray logs = new JSONArray();
        for (Object item : items) {
            logs.put(((ChipDataItem) item).toJson());
        }
        JSONObject object = new JSONObject();
        object.put("logs", logs);
        return object.toString();
    }
}
