/*
 * Error screen kinds, each with a numeric code, title and message resource ids, and mutable title
 * and message strings that start null.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum ErrorKind {
    /**
     * Codes run 0, 2, 3, 4 and 6, so after MAINTENANCE a code never equals its ordinal.
     */
    MAINTENANCE(0, CardLayoutConstants.maintenanceTitle, CardLayoutConstants.maintenanceMessage),
    SCREEN_TIMEOUT(2, CardLayoutConstants.screenTimeoutTitle, CardLayoutConstants.screenTimeoutMessage),
    TOKEN_EXPIRED(3, CardLayoutConstants.tokenExpiredTitle, CardLayoutConstants.tokenExpiredMessage),
    ERROR(4, CardLayoutConstants.errorTitle, CardLayoutConstants.errorMessage),
    UNSUPPORTED_DEVICE_ERROR(6, CardLayoutConstants.unsupportedDeviceTitle, CardLayoutConstants.unsupportedDeviceMessage);

    public final int code;
    public final int titleId;
    public final int messageId;
    public String title;
    public String message;

    ErrorKind(int code, int titleId, int messageId) {
        this.code = code;
        this.titleId = titleId;
        this.messageId = messageId;
    }
}
