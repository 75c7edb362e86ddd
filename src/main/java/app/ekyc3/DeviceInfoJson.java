package app.ekyc3;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.JsonFailureException2;

public final class DeviceInfoJson {
    /**
     * Creates a json string that describes the device environment.
     *
     * @return the json string.
     */
    public static String build() throws JsonFailureException2 {
        JSONObject object = new JSONObject();
        try {
            object.put("os", "android");
            object.put("os_version", Build.VERSION.RELEASE);
            object.put("device_model", Build.MODEL);
            object.put("locale", Locale.getDefault().toString());
            object.put("tz", TimeZone.getDefault().getID());
            // The SDK version is fixed in this string rather than read from the build.
            object.put("sdk_version", "1.21.0");
        } catch (JSONException e) {
            // Rethrown as JsonFailureException2, which build declares.
            throw new JsonFailureException2(e);
        }
        return object.toString();
    }
}
