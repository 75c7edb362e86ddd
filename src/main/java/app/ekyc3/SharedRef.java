/*
 * Static slot for one shared ChipEntryList, null until assigned.
 */
package app.ekyc3;

public abstract class SharedRef {
    public static ChipEntryList instance;
}
