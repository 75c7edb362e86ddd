package app.ekyc3;

public enum ErrorCategory {

    /**
     * Codes skip 1 and 5, so code is not the ordinal; look categories up by code.
     */
    MAINTENANCE(0, res.Strings.maintenanceTitle, res.Strings.maintenanceMessage),                   // メンテナンス
    SCREEN_TIMEOUT(2, res.Strings.screenTimeoutTitle, res.Strings.screenTimeoutMessage),            // タイムアウト
    TOKEN_EXPIRED(3, res.Strings.tokenExpiredTitle, res.Strings.tokenExpiredMessage),               // トークン期限切れ
    ERROR(4, res.Strings.errorTitle, res.Strings.errorMessage),                                     // エラー
    UNSUPPORTED_DEVICE_ERROR(6, res.Strings.unsupportedDeviceTitle, res.Strings.unsupportedDeviceMessage); // デバイス非対応エラー

    public final int code;
    public final int titleResId;
    public final int descResId;
    /**
     * Both start null and are mutable. Because they live on enum constants, any value set is
     * shared process-wide.
     */
    public String title = null;
    public String description = null;

    ErrorCategory(final int code, int titleResId, int descResId) {
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.code = code;
    }

}
