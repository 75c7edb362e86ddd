/*
 * Three LazyResource constants built from the primary, secondary and accent color ids, created
 * once when the class loads.
 */
package app.ekyc3;

import res.ColorIds;

public abstract class Tints {
   public static final LazyResource primaryTint = new LazyResource(ColorIds.primary);
   public static final LazyResource secondaryTint = new LazyResource(ColorIds.secondary);
   public static final LazyResource accentTint = new LazyResource(ColorIds.accent);
}
