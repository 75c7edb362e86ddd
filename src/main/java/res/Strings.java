/*
 * Holds mostly string ids, plus two drawable ids, for the identity-verification screens as int
 * constants copied from the R class.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class Strings {
    /**
     * Chip reading and my-number-card reading each have a guideline string and an in-progress
     * string.
     */
    public static final int chipReadingGuideline = R.string.ekyc_chip_reading_guideline;
    public static final int chipReadingNow = R.string.ekyc_chip_reading_now;
    public static final int concat = R.string.ekyc_concat;
    /**
     * The error group has separate title, message, action, button and code strings, alongside the
     * default title and message.
     */
    public static final int errorAction = R.string.ekyc_error_action;
    public static final int errorButton = R.string.ekyc_error_button;
    public static final int errorCode = R.string.ekyc_error_code;
    /**
     * errorDefaultIcon and errorIcon are drawable ids even though they sit among strings;
     * errorIcon matches DrawableIds.errorIcon and error_icon.
     */
    public static final int errorDefaultIcon = R.drawable.ekyc_error_default_icon;
    public static final int errorDefaultMessage = R.string.ekyc_error_default_message;
    public static final int errorDefaultTitle = R.string.ekyc_error_default_title;
    public static final int errorIcon = R.drawable.ekyc_error_icon;
    public static final int errorMessage = R.string.ekyc_error_message;
    public static final int errorTitle = R.string.ekyc_error_title;
    /**
     * Maintenance, screen timeout, token expired and unsupported device each come as a title and
     * message pair of separate strings.
     */
    public static final int maintenanceMessage = R.string.ekyc_maintenance_message;
    public static final int maintenanceTitle = R.string.ekyc_maintenance_title;
    public static final int myNumberCardReadingGuideline = R.string.ekyc_my_number_card_reading_guideline;
    public static final int myNumberCardReadingProcessing = R.string.ekyc_my_number_card_reading_processing;
    public static final int screenTimeoutMessage = R.string.ekyc_screen_timeout_message;
    public static final int screenTimeoutTitle = R.string.ekyc_screen_timeout_title;
    public static final int tokenExpiredMessage = R.string.ekyc_token_expired_message;
    public static final int tokenExpiredTitle = R.string.ekyc_token_expired_title;
    public static final int unsupportedDeviceMessage = R.string.ekyc_unsupported_device_message;
    public static final int unsupportedDeviceTitle = R.string.ekyc_unsupported_device_title;
}
