/*
 * Wraps an ItemPayload with a version field fixed at 1.
 */
package app.ekyc3;

public final class ItemHolder 
{
    public final int version;
    public final ItemPayload data;

    public ItemHolder(ItemPayload data)
    {
        this.version = 1;
        this.data = data;
    }
}
