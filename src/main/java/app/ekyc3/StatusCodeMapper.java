/*
 * Maps type codes 1 to 8 to two-digit strings, for example 4 to "11" and 6 to "52". Any other
 * value throws a NullPointerException.
 */
package app.ekyc3;

public abstract class StatusCodeMapper {

    public static String toCode(int type) {
        switch (type) {
            case 1:
                return "01";
            case 2:
                return "91";
            case 3:
                return "99";
            case 4:
                return "11";
            case 5:
                return "21";
            case 6:
                return "52";
            case 7:
                return "59";
            case 8:
                return "81";
            default:
                throw null;
        }
    }
}
