/*
 * Turns a configuration-change bitmask into readable text by checking each known bit against two
 * matching tables.
 */
package app.ekyc3;

import android.content.pm.ActivityInfo;

/**
 * Names the Configuration.CONFIG_* bits of a Configuration.diff result, for the log.
 */
public final class ConfigDiffDescriber {
    /**
     * BITS and NAMES must keep the same length and order, since index i of one is named by index i
     * of the other.
     */
    private static final int[] BITS = {
            ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_SCREEN_SIZE,
            ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_DENSITY, ActivityInfo.CONFIG_UI_MODE,
            ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_LOCALE, ActivityInfo.CONFIG_FONT_SCALE};
    private static final String[] NAMES = {
            "orientation", "screenLayout", "screenSize", "smallestScreenSize", "density", "uiMode",
            "keyboardHidden", "locale", "fontScale"};

    public static String describe(int diff) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < BITS.length; i++) {
            if ((diff & BITS[i]) != 0) {
                // A bar goes before every name but the first, so orientation and locale give
                // "orientation|locale"; no known bit gives an empty string.
                names.append(names.length() == 0 ? "" : "|").append(NAMES[i]);
            }
        }
        return names.toString();
    }
}
