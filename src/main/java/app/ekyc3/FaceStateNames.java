/*
 * Maps face-detection state codes 1 to 8 to their names.
 */
package app.ekyc3;

public abstract class FaceStateNames {

    public static String toStateName(int state) {
        switch (state) {
            case 1:
                return "NOT_AHHH";
            case 2:
                return "AHHH";
            case 3:
                return "NO_FACE";
            case 4:
                return "LOOKING_AWAY";
            case 5:
                return "NO_BASE";
            case 6:
                return "FIRST_OK";
            case 7:
                return "LAST_OK";
            case 8:
                return "MULTIPLE_FACES";
        }
        // Any other code, 0 included, returns the four-letter text "null", not a null reference,
        // so a == null test never matches it.
        return "null";
    }

}
