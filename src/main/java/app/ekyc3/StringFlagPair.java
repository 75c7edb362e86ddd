package app.ekyc3;

/**
 * A pair of a String value and a boolean flag.
 */
public final class StringFlagPair
{

    public final String value;

    public final boolean flag;

    /**
     * Both fields are final and are set only here.
     */
    public StringFlagPair(String value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

}
