/*
 * Fixed switch table from index to code string; the codes follow no arithmetic rule from the
 * index, so each must be read off its case.
 */
package app.ekyc3;

/**
 * インデックス（1〜20）を2桁のコード文字列に変換する。
 *
 * 範囲外のインデックスでは NullPointerException が発生する。
 */
public abstract class ChipCodeTable {

    public static String codeOf(int index) {
        // For example, index 4 gives "99" and index 10 gives "21".
        switch (index) {
            case 1:  return "01";
            case 2:  return "09";
            case 3:  return "91";
            case 4:  return "99";
            case 5:  return "11";
            case 6:  return "12";
            case 7:  return "13";
            case 8:  return "14";
            case 9:  return "15";
            case 10: return "21";
            case 11: return "23";
            case 12: return "24";
            case 13: return "25";
            case 14: return "31";
            case 15: return "33";
            case 16: return "34";
            case 17: return "35";
            case 18: return "41";
            case 19: return "81";
            case 20: return "89";
            default:
                // throw null raises the exception directly; no default code is returned.
                throw null;
        }
    }
}
