package app.ekyc3;

/**
 * One client-log record that AnalyticsLogger queues (through Submitter) from a ChipCardData;
 * ItemListConverter turns a batch of them into the LogSerializer that ClientLogSender posts.
 */
public final class ChipDataFields {
    public final String fieldId;
    public final int countName;
    public final String value;
    public final String status;
    public final String message;
    public final String details;

    public ChipDataFields(ChipCardData data) {
        this.fieldId = data.name;
        this.countName = data.count;
        this.value = data.code;
        this.status = data.title;
        this.message = data.subtitle;
        this.details = data.note;
    }
}
