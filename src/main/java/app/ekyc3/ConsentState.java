/*
 * A mutable holder for a result screen's state: severity, title, message, items, a path, the
 * source scan result and a bitmap.
 */
package app.ekyc3;

import android.graphics.Bitmap;

import java.util.List;

import results.ScanResult;
import app.result.ResultStatus;

public final class ConsentState implements Marker5 {
    public static final ResultStatus DEFAULT_SEVERITY = ResultStatus.ERROR;
    public ResultStatus severity;
    public String title;
    public String message;
    public List items;
    public String path;
    public ScanResult source;
    public Bitmap bitmap;

    /**
     * Severity starts as ERROR and message as empty text; the other fields stay null until set.
     */
    public ConsentState() {
        this.severity = ConsentState.DEFAULT_SEVERITY;
        this.message = "";
    }
}
