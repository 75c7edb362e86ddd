/*
 * Holds a fixed, read-only map from four-character uppercase hex strings to Roman numeral
 * characters, uppercase Ⅰ to Ⅻ and lowercase ⅰ to ⅻ.
 */
package app.pelvevo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Maps two-byte character codes to Roman numeral characters.
public final class RomanNumeralMap {
  /**
   * Keys are matched exactly, so lookups must use the same uppercase hex text, and get returns
   * null for any code not listed.
   */
  public static final Map<String, String> numerals;
  
  static {
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("2D35", "Ⅰ");
    hashMap.put("2D36", "Ⅱ");
    hashMap.put("2D37", "Ⅲ");
    hashMap.put("2D38", "Ⅳ");
    hashMap.put("2D39", "Ⅴ");
    hashMap.put("2D3A", "Ⅵ");
    hashMap.put("2D3B", "Ⅶ");
    hashMap.put("2D3C", "Ⅷ");
    hashMap.put("2D3D", "Ⅸ");
    hashMap.put("2D3E", "Ⅹ");
    hashMap.put("2D3F", "Ⅺ");
    hashMap.put("2D57", "Ⅻ");
    hashMap.put("2C35", "ⅰ");
    hashMap.put("2C36", "ⅱ");
    hashMap.put("2C37", "ⅲ");
    hashMap.put("2C38", "ⅳ");
    hashMap.put("2C39", "ⅴ");
    hashMap.put("2C3A", "ⅵ");
    hashMap.put("2C3B", "ⅶ");
    hashMap.put("2C3C", "ⅷ");
    hashMap.put("2C3D", "ⅸ");
    hashMap.put("2C3E", "ⅹ");
    hashMap.put("2C3F", "ⅺ");
    hashMap.put("2C40", "ⅻ");
    // Wrapped as unmodifiable so callers cannot change the shared table; any put on the view
    // throws UnsupportedOperationException.
    numerals = Collections.unmodifiableMap(hashMap);
  }
}
