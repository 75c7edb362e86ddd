package app.ekyc3;

/**
 * The settings step offered by the NFC-disabled chip read errors (ChipReadError.DISABLE_NFC and
 * WA_DISABLE_NFC): turning NFC on in the system settings.
 */
public enum NfcSettingAction {
    NFC_SETTING_ACTION,
    WA_NFC_SETTING_ACTION
}
