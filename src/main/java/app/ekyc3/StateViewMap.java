/*
 * EnumMap preloaded with a FrameSizeSelector for BASE and AHHH; get returns null for any ScanMode
 * not put here.
 */
package app.ekyc3;

import java.util.EnumMap;

public final class StateViewMap extends EnumMap<ScanMode, FrameSizeSelector> 
{
    public StateViewMap() 
    {
        super(ScanMode.class);

        put(ScanMode.BASE, new IdentityRectTransform());
        put(ScanMode.AHHH, new ExpandedBoundsProvider());
    }
}
