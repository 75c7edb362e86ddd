/*
 * Turns mode 1 or 2 into "1" or "2"; any other mode throws a NullPointerException.
 */
package app.ekyc3;

public abstract class ChipTypeUtil {
    public static String typeName(int chipMode) {
        if (chipMode == 1) {
            return "1";
        } else if (chipMode == 2) {
            return "2";
        } else {
            throw null;
        }
    }
}
