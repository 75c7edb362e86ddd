package app.ekyc3;

import android.graphics.Bitmap;

import java.util.List;

import source.SourceKind;
import status.Severity;

public final class ConsentState implements Marker5 {
    public static final Severity DEFAULT_SEVERITY = Severity.ERROR;
    public Severity severity;
    public String title;
    public String message;
    public List items;
    public String path;
    public SourceKind source;
    public Bitmap bitmap;

    /**
     * Starts at ERROR severity with an empty message, so message is non-null after construction.
     */
    public ConsentState() {
        this.severity = ConsentState.DEFAULT_SEVERITY;
        this.message = "";
    }
}
