/*
 * Error categories, each pairing a numeric code with title and message string resource IDs. The
 * title and description texts start null and can be set on each constant.
 */
package app.ekyc3;

import res.Strings;

public enum ErrorCategory {

    MAINTENANCE(0, Strings.maintenanceTitle, Strings.maintenanceMessage),                   // メンテナンス
    SCREEN_TIMEOUT(2, Strings.screenTimeoutTitle, Strings.screenTimeoutMessage),            // タイムアウト
    TOKEN_EXPIRED(3, Strings.tokenExpiredTitle, Strings.tokenExpiredMessage),               // トークン期限切れ
    ERROR(4, Strings.errorTitle, Strings.errorMessage),                                     // エラー
    UNSUPPORTED_DEVICE_ERROR(6, Strings.unsupportedDeviceTitle, Strings.unsupportedDeviceMessage); // デバイス非対応エラー

    /**
     * Codes are not contiguous: 1 and 5 are unused, so code does not match the ordinal.
     */
    public final int code;
    public final int titleResId;
    public final int descResId;
    /**
     * These mutable fields live on enum constants, so any value set here is shared process-wide by
     * every user of that constant.
     */
    public String title = null;
    public String description = null;

    ErrorCategory(final int code, int titleResId, int descResId) {
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.code = code;
    }

}
