/*
 * Maps read mode 1 to offset 0 and mode 2 to offset 8; for any other mode, throw null raises a
 * NullPointerException.
 */
package app.ekyc3;

public abstract class ReadModeUtil {
    public static int toCodeOffset(int mode) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 8;
            default:
                throw null;
        }
    }
}
