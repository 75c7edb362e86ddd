/*
 * Class-wide LazyResource constants for width and height, created once in the static initializer
 * from ColorIds values.
 */
package app.ekyc3;

import res.ColorIds;

public abstract class ChipDimens {
    public static final LazyResource heightSpec;
    public static final LazyResource widthSpec;

    static {
        widthSpec = new LazyResource(ColorIds.width);
        heightSpec = new LazyResource(ColorIds.height);
    }
}
