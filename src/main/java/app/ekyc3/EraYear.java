package app.ekyc3;

/**
 * One row of the birthday era table: the label shown in Japanese-era mode, the year within its
 * era, the era, and the Gregorian year it stands for.
 */
public final class EraYear {
    public final String label;
    public final int eraYear;
    public final JapaneseEra era;
    public final int year;

    public EraYear(String label, int eraYear, JapaneseEra era, int year) {
        this.label = label;
        this.eraYear = eraYear;
        this.era = era;
        this.year = year;
    }
}
