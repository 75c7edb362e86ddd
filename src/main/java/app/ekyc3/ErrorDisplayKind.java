/*
 * Error screen categories, each with title and message resource ids. The title and message strings
 * are mutable and start null.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ErrorDisplayKind {
    MAINTENANCE(CardLayoutConstants.maintenanceTitle, CardLayoutConstants.maintenanceMessage),
    TOKEN_EXPIRED(CardLayoutConstants.tokenExpiredTitle, CardLayoutConstants.tokenExpiredMessage),
    ERROR(CardLayoutConstants.errorTitle, CardLayoutConstants.errorMessage);

    public final int titleId;
    public final int messageId;
    public String title;
    public String message;

    ErrorDisplayKind(int titleId, int messageId) {
        this.titleId = titleId;
        this.messageId = messageId;
    }
}
