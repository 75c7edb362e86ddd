/*
 * Immutable pair of an int index and an EventTiming item.
 */
package app.ekyc3;

public final class IndexedItem 
{
    public final int index;
    public final EventTiming item;

    public IndexedItem(int index, EventTiming item) 
    {
        this.index = index;
        this.item = item;
    }
}
