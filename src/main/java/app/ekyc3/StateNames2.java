/*
 * Maps the state numbers 1 through 8 to fixed names.
 */
package app.ekyc3;

public abstract class StateNames2 {
    public static String nameOf(int state) {
        switch (state) {
            case 1: return "INIT_START";
            case 2: return "INIT_END";
            case 3: return "CHIP_READING";
            case 4: return "CHECK_SEND_STATUS_WAIT";
            case 5: return "VERIFY_START";
            case 6: return "VERIFY_WAIT";
            case 7: return "END";
            case 8: return "NOP";
            // Any other number, zero and negatives included, returns the four-letter string
            // "null", not a null reference.
            default: return "null";
        }
    }
}
