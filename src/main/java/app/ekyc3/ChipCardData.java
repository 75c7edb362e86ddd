package app.ekyc3;

/**
 * Card entry with a name, count and code set at construction,
 * and a title, subtitle and note that may be set later.
 */
public final class ChipCardData
{
    public final String name;

    public final int count;

    public String title;

    public String subtitle;

    public final String code;

    public String note;

    /**
     * title, subtitle and note stay null until they are assigned.
     */
    public ChipCardData(String name, int count, String code) {
        this.name = name;
        this.count = count;
        this.code = code;
    }

    /**
     * These static getters take the instance as an argument. A null argument throws
     * NullPointerException.
     */
    public static String getName(ChipCardData c) { return c.name; }

    public static int getCount(ChipCardData c) { return c.count; }

    public static String getTitle(ChipCardData c) { return c.title; }

    public static String getSubtitle(ChipCardData c) { return c.subtitle; }

    public static String getCode(ChipCardData c) { return c.code; }

    public static String getNote(ChipCardData c) { return c.note; }
}
