/*
 * One shared LazyResource for the default color, created at class load.
 */
package app.ekyc3;

import res.ColorIds;

public abstract class ConstantHolder {
    public static final LazyResource resource = new LazyResource(ColorIds.defaultColor);
}
