/*
 * Turns the capture state numbers 1 to 12 into their names for messages. CardCaptureFlow uses it
 * in toString and in the exception that advance throws. Any other number returns the text "null",
 * not a null reference.
 */
package app.ekyc3;

public abstract class CaptureStates {
    public static String stateName(int state) {
        switch (state) {
            case 1: return "START";
            case 2: return "UPDATE_CARD_FRAME_HEIGHT";
            case 3: return "WAIT_CARD_FRAME_HEIGHT_CHANGED";
            case 4: return "CARD_FRAME_HEIGHT_CHANGED";
            case 5: return "SHOW_TOAST";
            case 6: return "WAIT_DISMISS_TOAST";
            case 7: return "TOAST_DISMISSED";
            case 8: return "WAIT_TAKE_PICTURE";
            case 9: return "WAIT_CAPTURE_PROCESS";
            case 10: return "SUCCESS";
            case 11: return "SEND_IMAGE";
            case 12: return "END";
            default: return "null";
        }
    }
}
