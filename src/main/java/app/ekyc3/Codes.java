/*
 * Static helpers that decode small int codes into a boolean, a letter or a name.
 */
package app.ekyc3;

public abstract class Codes {
    /**
     * 1 gives false and 2 gives true. 0 throws NullPointerException, and any other value throws
     * IllegalStateException reporting the value minus one, so 5 reports ordinal 4.
     */
    public static final boolean toBoolean(int i) {
        if (i == 0) {
            throw null;
        }
        int ordinal = i - 1;
        if (ordinal == 0) {
            return false;
        }
        if (ordinal != 1) {
            StringBuilder sb = new StringBuilder("Unexpected ordinal: ");
            if (i != 0) {
                sb.append(ordinal);
                throw new IllegalStateException(sb.toString());
            }
            throw null;
        }
        return true;
    }

    public static String toLetter(int i) {
        if (i == 1) {
            return "w";
        }
        if (i != 2) {
            throw null;
        }
        return "y";
    }

    public static String toName(int i) {
        if (i != 1) {
            return i != 2 ? "null" : "FACE_JPKI";
        }
        return "COMPLY_WA";
    }
}
