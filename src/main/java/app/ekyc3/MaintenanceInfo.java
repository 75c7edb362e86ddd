package app.ekyc3;

import java.util.Date;

/**
 * A maintenance notice from the server: its title, the period, and the message template that the
 * period is formatted into.
 */
public final class MaintenanceInfo {
    public final String title;
    public final Date startDate;
    public final Date endDate;
    public final String message;

    public MaintenanceInfo(String title, Date startDate, Date endDate, String message) {
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.message = message;
    }
}
