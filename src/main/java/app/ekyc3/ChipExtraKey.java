/*
 * Each constant's key is this enum's fully qualified class name, a dot, then the constant name.
 */
package app.ekyc3;

public enum ChipExtraKey {
    DOCUMENT_TYPE,
    VERIFICATION_METHOD,
    IS_SHOW_REVIEW_SCREEN,
    IS_USE_ID_DOCUMENT_VERIFICATION;

    public final String key = ChipExtraKey.class.getName() + "." + name();

    private ChipExtraKey() {

    }
}
