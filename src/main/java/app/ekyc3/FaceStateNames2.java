/*
 * Turns a face state number from 1 to 6 into its name; any other value throws NullPointerException
 * through throw null.
 */
package app.ekyc3;

public abstract class FaceStateNames2 {

    public static String stateName(int state) {
        switch (state) {
            case 1: return "ACQUIRING";
            case 2: return "OK";
            case 3: return "NO_FACE";
            case 4: return "LOOKING_AWAY";
            case 5: return "FACE_MOVING";
            case 6: return "MULTIPLE_FACES";
            default: throw null;
        }
    }
}
