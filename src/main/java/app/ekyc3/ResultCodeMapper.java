/*
 * Maps the result code strings "1", "2" and "9" to 1, 2 and 3; any other string gives 0, and a
 * null code throws NullPointerException.
 */
package app.ekyc3;

public abstract class ResultCodeMapper {
    public static int toCode(String code) {
        switch (code) {
            case "1": return 1;
            case "2": return 2;
            case "9": return 3;
            default:  return 0;
        }
    }
}
