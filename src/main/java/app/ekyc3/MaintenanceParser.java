/*
 * Parses a maintenance response JSON into a MaintenanceInfo holding a title, a start and end time,
 * and a message. Every JSON or date parsing error is turned into an ErrorMessage that carries the
 * original message.
 */
package app.ekyc3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ErrorMessage;

public final class MaintenanceParser {
    public static MaintenanceInfo parseMaintenance(String json) throws ErrorMessage {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys must be present as strings or getString throws, even though their values
            // are not used.
            jsonObject.getString("error_code");
            jsonObject.getString("error_message");
            JSONArray fields = jsonObject.getJSONArray("fields");
            // The array is positional: start time, end time, title, message.
            if (fields.length() != 4) {
                throw new ErrorMessage("filed size invalid");
            }
            String startText = fields.getString(0);
            SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            // The trailing Z is matched as a literal, so the zone must be set to UTC explicitly or
            // the time would be read in the device zone.
            startFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = startFormat.parse(startText);
            String endText = fields.getString(1);
            SimpleDateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            endFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date endDate = endFormat.parse(endText);
            String title = fields.getString(2);
            if (title.length() == 0) {
                throw new ErrorMessage("maintenance title invalid");
            }
            String message = fields.getString(3);
            if (message.length() == 0) {
                throw new ErrorMessage("maintenance message invalid");
            }
            return new MaintenanceInfo(title, startDate, endDate, message);
        } catch (JSONException | ParseException e) {
            throw new ErrorMessage(e.getMessage());
        }
    }
}
