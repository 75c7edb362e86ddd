/*
 * One static ItemHolder2 slot for the process, null until assigned.
 */
package app.ekyc3;

public abstract class ItemHolderRegistry {
    public static ItemHolder2 holder;
}
