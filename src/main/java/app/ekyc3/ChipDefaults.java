/*
 * Keeps one shared LazyResource built from the default color id.
 */
package app.ekyc3;

import res.ColorIds;

public abstract class ChipDefaults {
    public static final LazyResource defaultConfig = new LazyResource(ColorIds.defaultColor);
}
