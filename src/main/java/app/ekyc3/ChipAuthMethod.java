package app.ekyc3;

/**
 * qualifiedName gives, for example, "app.ekyc3.ChipAuthMethod.BASE64_TARGET_DATA". No constant has
 * a body, so getClass() is always ChipAuthMethod.
 */
public enum ChipAuthMethod {

    VERIFICATION_METHOD_JPKI,

    BASE64_TARGET_DATA,

    ENABLED_CHIP_FORGOT_PIN;

    /** Class name and constant name joined by a dot. */
    public final String qualifiedName = getClass().getName() + "." + name();
}
