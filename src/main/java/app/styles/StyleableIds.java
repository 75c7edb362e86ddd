/*
 * Integer constants and integer id arrays. ALT repeats ALPHA's 0 and item repeats beta's 1, so the
 * single values are not unique across the class.
 */
package app.styles;

public final class StyleableIds {
  public static final int ALPHA = 0;

  public static final int beta = 1;

  public static final int gamma = 2;

  public static final int ALT = 0;

  public static final int item = 1;

  /**
   * Each array is public static final, which fixes the reference but not the elements, so any code
   * can overwrite entries.
   */
  public static final int[] bundle = { 16843173, 16843551, 2130968618 };

  public static final int[] core = { 2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
      2130968919, 2130968920 };

  public static final int[] ex = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968912,
      2130968921, 2130968922, 2130968923, 2130969371 };

  /**
   * detail and element share their first and last entries; element is detail with the middle value
   * left out.
   */
  public static final int[] detail = { 16842755, 16842960, 16842961 };

  public static final int[] element = { 16842755, 16842961 };

  public static final int[] info = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] preview = { 16843173, 16844052 };
}
