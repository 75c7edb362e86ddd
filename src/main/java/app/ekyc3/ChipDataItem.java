package app.ekyc3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A client-log record as it is sent: ChipDataFields with its kind turned into a lower-case name.
 */
public final class ChipDataItem {
    public final String name;
    public final String kind;
    public final String code;
    public final String title;
    public final String subtitle;
    public final String note;

    public ChipDataItem(String name, String kind, String code, String title, String subtitle, String note) {
        this.name = name;
        this.kind = kind;
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
    }

    /** Null members are left out of the object. */
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("name", name);
        object.putOpt("kind", kind);
        object.putOpt("code", code);
        object.putOpt("title", title);
        object.putOpt("subtitle", subtitle);
        object.putOpt("note", note);
        return object;
    }
}
