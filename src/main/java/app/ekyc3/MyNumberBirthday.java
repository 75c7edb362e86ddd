package app.ekyc3;

import java.io.Serializable;

/**
 * A birthday entered for the My Number card: era and year within it, the Gregorian year, month
 * and day, and whether it is shown in Japanese-era (wareki) form. Saved in bundles as is.
 */
public final class MyNumberBirthday implements Serializable {
    public final JapaneseEra era;
    public final int eraYear;
    public final int year;
    public final int month;
    public final int day;
    public final boolean isWareki;

    public MyNumberBirthday(JapaneseEra era, int eraYear, int year, int month, int day, boolean isWareki) {
        this.era = era;
        this.eraYear = eraYear;
        this.year = year;
        this.month = month;
        this.day = day;
        this.isWareki = isWareki;
    }
}
