/*
 * Mirrors Blob for face results: every field is final and public, assigned once in the
 * six-argument constructor.
 */
package app.result;

import app.faceresult.FaceResultData;

/**
 * Result of face verification handed to RecordListener.
 */
public class Record {
    public final ResultStatus resultStatus;
    public final String detail;
    public final Object source;
    public final FaceResultData data;
    public final String title;
    public final String path;

    public Record(ResultStatus resultStatus, String detail, Object source, FaceResultData data) {
        // The short form chains to the full one with title and path null, so callers reading them
        // must allow for null.
        this(resultStatus, detail, source, data, null, null);
    }

    public Record(ResultStatus resultStatus, String detail, Object source, FaceResultData data,
            String title, String path) {
        this.resultStatus = resultStatus;
        this.detail = detail;
        this.source = source;
        this.data = data;
        this.title = title;
        this.path = path;
    }
}
