package app.ekyc3;

/**
 * The two processes of the face verification as the result's completedProcess lists them (codes 1
 * and 2; RetryOnChipStatus stops polling once 2 is listed). Other values throw
 * NullPointerException.
 */
public abstract class DocumentStep {

    public static int fromCode(int step) {
        switch (step) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw null;
        }
    }
}
