/*
 * Immutable triple of a LabelHolder, an integer code and a message string, all fixed at
 * construction.
 */
package app.ekyc3;

public final class ChipIssueInfo {

    public final LabelHolder result;
    public final int code;
    public final String message;

    public ChipIssueInfo(LabelHolder labelHolder, int code, String message) {
        this.result = labelHolder;
        this.code = code;
        this.message = message;
    }
}
