/*
 * Turns a numeric camera error code from 1 to 16 into its constant name as a string.
 */
package app.ekyc3;

public abstract class CameraErrorMessages {

    /**
     * Any code outside 1 to 16, including 0 and negatives, reaches the default branch, where throw
     * null raises a NullPointerException instead of returning a name.
     */
    public static String describeError(int v) {
        switch (v) {
            case 1: return "NO_DEVICE";
            case 2: return "NO_SUITABLE_CAPTURE_SIZE";
            case 3: return "NO_SUITABLE_PREVIEW_SIZE";
            case 4: return "OPEN_FAILURE";
            case 5: return "CLOSE_FAILURE";
            case 6: return "UNEXPECTED";
            case 7: return "STOP_FAILURE";
            case 8: return "SET_REPEATING_REQUEST_FAILURE";
            case 9: return "CREATE_CAPTURE_SESSION_FAILURE";
            case 10: return "ACQUIRE_LOCK_FAILURE";
            case 11: return "GET_SENSOR_ORIENTATION_FAILURE";
            case 12: return "CAMERA_ACCESS_FAILURE";
            case 13: return "CAPTURE_FAILED_FAILURE";
            case 14: return "CAPTURE_SEQUENCE_ABORTED_FAILURE";
            case 15: return "CAPTURE_BUFFER_LOST_FAILURE";
            case 16: return "INTERRUPTED";
            default: throw null;
        }
    }
}
