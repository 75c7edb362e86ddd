/*
 * Appends an int's decimal text to a prefix, so ("step", 3) gives "step3"; a null prefix throws
 * NullPointerException.
 */
package app.ekyc3;

public abstract class StringUtil {

    public static String concatWithInt(String prefix, int value) {
        return new StringBuilder(prefix)
                .append(value)
                .toString();
    }
}
