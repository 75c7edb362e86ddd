/*
 * Turns a numeric detection status code from 1 to 7 into its upper-case name for text output.
 */
package app.ekyc3;

public abstract class DetectionStatus {
    public static String codeName(int code) {
        switch (code) {
            case 1:
                return "SUCCESS";
            case 2:
                return "NOT_DETECTED";
            case 3:
                return "SMALL_SIZE";
            case 4:
                return "OUT_OF_BOUNDS";
            case 5:
                return "IS_DARK";
            case 6:
                return "HAS_HIGHLIGHT";
            case 7:
                return "IS_BLUR";
            // Any other code, including 0 or a negative, yields the four-letter text "null" rather
            // than a null reference, so string concatenation never meets a null.
            default:
                return "null";
        }
    }
}
