package app.ekyc3;

/**
 * Names of the four screen kinds (1 document, 2 face, 3 chip, 4 terms of use) that own capture
 * threads and executors; thread names start with them. Unknown kinds give the text "null".
 */
public abstract class KindNames {

    public static String nameOf(int kind) {
        switch (kind) {
            case 1:
                return "DOCUMENT";
            case 2:
                return "FACE";
            case 3:
                return "CHIP";
            case 4:
                return "TERMS_OF_USE";
            default:
                return "null";
        }
    }
}
