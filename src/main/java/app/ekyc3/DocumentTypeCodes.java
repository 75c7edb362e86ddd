/*
 * Converts a numeric document type from 1 to 20 into a two-digit string code.
 */
package app.ekyc3;

public abstract class DocumentTypeCodes {

    /**
     * The mapping is not sequential: 1 gives 01, 2 gives 05 and 20 gives 89. Any other input
     * throws NullPointerException through throw null.
     */
    public static String toDocumentCode(int v) {
        switch (v) {
            case 1: return "01";
            case 2: return "05";
            case 3: return "09";
            case 4: return "91";
            case 5: return "99";
            case 6: return "11";
            case 7: return "12";
            case 8: return "13";
            case 9: return "14";
            case 10: return "15";
            case 11: return "21";
            case 12: return "23";
            case 13: return "24";
            case 14: return "25";
            case 15: return "31";
            case 16: return "33";
            case 17: return "34";
            case 18: return "35";
            case 19: return "81";
            case 20: return "89";
            default: throw null;
        }
    }
}
