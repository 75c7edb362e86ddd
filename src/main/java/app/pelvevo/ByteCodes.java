package app.pelvevo;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The two-byte JIS X 0208 codes (rows and cells 21 to 7E, upper-case hex) that have no character
 * in EUC-JP and no entry in RomanNumeralMap, e.g. the unassigned and user-defined positions. Text
 * shows them as the substitute "2222" (□).
 */
public final class ByteCodes {
    public static final String[] codes;

    static {
        Charset eucJp = Charset.forName("EUC-JP");
        ArrayList<String> list = new ArrayList<>();
        for (int row = 0x21; row <= 0x7E; row++) {
            for (int cell = 0x21; cell <= 0x7E; cell++) {
                String code = String.format("%02X%02X", row, cell);
                String text = new String(new byte[]{(byte) (row | 0x80), (byte) (cell | 0x80)}, eucJp);
                if (text.equals("\uFFFD") && !RomanNumeralMap.numerals.containsKey(code)) {
                    list.add(code);
                }
            }
        }
        codes = list.toArray(new String[0]);
    }
}
