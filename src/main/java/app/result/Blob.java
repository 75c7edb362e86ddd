/*
 * Holds one document result as final public fields set once at construction, so a result cannot
 * change after it is handed on.
 */
package app.result;

import app.documentresult.DocumentResultData;

/**
 * Result of ID document verification handed to BlobListener.
 */
public class Blob {
    public final ResultStatus resultStatus;
    public final String detail;
    public final Object source;
    public final DocumentResultData data;
    public final String title;
    public final String path;

    public Blob(ResultStatus resultStatus, String detail, Object source, DocumentResultData data) {
        // Results without a title or path leave both null, so any code reading those fields must
        // check for null.
        this(resultStatus, detail, source, data, null, null);
    }

    public Blob(ResultStatus resultStatus, String detail, Object source, DocumentResultData data,
            String title, String path) {
        this.resultStatus = resultStatus;
        this.detail = detail;
        this.source = source;
        this.data = data;
        this.title = title;
        this.path = path;
    }
}
