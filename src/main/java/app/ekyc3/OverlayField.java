/*
 * Overlay fields, each carrying the string key that identifies it.
 */
package app.ekyc3;

public enum OverlayField {
    OV_ID_NUMBER("ov_id_number"),
    OV_EXPIRE_DATE("ov_expire_date"),
    OV_AGE("ov_age");

    public final String key;

    private OverlayField(String str) {
        this.key = str;
    }
}
