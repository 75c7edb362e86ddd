/*
 * Key strings join this enum's class name and constant name with a dot.
 */
package app.ekyc3;

public enum FlagKey
{
    IS_SHOW_REVIEW_SCREEN,
    FACE_VERIFICATION_TYPE;

    public final String key;

    FlagKey()
    {
        this.key = FlagKey.class.getName() + "." + this.name();
    }
}
