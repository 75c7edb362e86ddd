/*
 * Pairs a chip error kind with a title and message, both null until assigned.
 */
package app.ekyc3;

public final class NoticeHolder {
    public final ChipErrorKind source;
    public String title;
    public String message = null;

    public NoticeHolder(ChipErrorKind chipErrorKind) {
        this.source = chipErrorKind;
    }
}
