/*
 * Maps state codes 1 to 8 to fixed names; for example, 5 gives VERIFY_START. Any other code
 * returns the literal text null, not a null reference.
 */
package app.ekyc3;

public abstract class StateNames {
    public static String stateName(int i) {
        switch (i) {
            case 1: return "INIT_START";
            case 2: return "INIT_END";
            case 3: return "CHIP_READING";
            case 4: return "CHECK_SEND_STATUS_WAIT";
            case 5: return "VERIFY_START";
            case 6: return "VERIFY_WAIT";
            case 7: return "END";
            case 8: return "NOP";
            default: return "null";
        }
    }
}
