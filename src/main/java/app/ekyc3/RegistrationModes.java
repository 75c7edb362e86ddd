package app.ekyc3;

public abstract class RegistrationModes {

    /**
     * IC registration mode code sent with the document init request: 1 and 2 are sent as they
     * are; others throw NullPointerException.
     */
    public static int toMode(int mode) {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw null;
        }
    }
}
