/*
 * Maps result code 1 to 0 and code 2 to 90. Any other code throws NullPointerException.
 */
package app.ekyc3;

public abstract class OrientationDegreeMapper {
    public static int toCode(int resultCode) {
        switch (resultCode) {
            case 1: return 0;
            case 2: return 90;
            default: throw null;
        }
    }
}
