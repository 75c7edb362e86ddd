/*
 * Enumerates seven chip input kinds, each tying a CardLayoutConstants value, a LayoutIds value and
 * an optional CardFieldPart prefix. Every constant also carries its own table that maps Japanese
 * era years to Gregorian years, and all constants share one static filter array that uppercases
 * text and caps it at two characters. Nothing in the enum chooses among these values; callers read
 * the public fields directly. The constants come in related groups: two residence-card variants
 * share both layout values and differ only in prefix, and two driver-license PIN variants share
 * the LayoutIds value but not the CardLayoutConstants value.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.LayoutIds;

import android.text.InputFilter;

/**
 * Declaration order fixes ordinal() and the order of values(); inserting or reordering constants
 * changes the ordinals of those after the change, which matters to any code that stores or
 * compares them.
 */
public enum ChipInputType {
    /**
     * The first three constants pass a null prefix, so code reading prefix must handle null for
     * them.
     */
    CHIP_INPUT_BIRTHDAY(CardLayoutConstants.chipInputBirthday, LayoutIds.chipInputBirthday, null),
    CHIP_INPUT_EXPIRE_DAY(CardLayoutConstants.chipInputExpireDay, LayoutIds.chipInputExpireDay, null),
    CHIP_INPUT_SECURITY_CODE(CardLayoutConstants.chipInputSecurityCode, LayoutIds.chipInputSecurityCode, null),
    /**
     * RESIDENCE_CARD and PERMANENT pass the same CardLayoutConstants and LayoutIds values, so
     * comparing inputMode or keyboardType cannot tell them apart; only prefix does.
     */
    CHIP_INPUT_RESIDENCE_CARD(CardLayoutConstants.chipInputResidenceCard, LayoutIds.chipInputResidenceCard, CardFieldPart.RESIDENCE_CARD_PREFIX),
    /**
     * Shares both layout values with the constant above and differs only in using
     * PERMANENT_PREFIX.
     */
    CHIP_INPUT_PERMANENT(CardLayoutConstants.chipInputResidenceCard, LayoutIds.chipInputResidenceCard, CardFieldPart.PERMANENT_PREFIX),
    /**
     * PIN1 and PIN2 share LayoutIds.chipInputDriverLicensePin but each has its own
     * CardLayoutConstants value; neither has a prefix.
     */
    CHIP_INPUT_DRIVER_LICENSE_PIN1(CardLayoutConstants.chipInputDriverLicensePin1, LayoutIds.chipInputDriverLicensePin, null),
    CHIP_INPUT_DRIVER_LICENSE_PIN2(CardLayoutConstants.chipInputDriverLicensePin2, LayoutIds.chipInputDriverLicensePin, null);

    /**
     * Static, so one array serves every constant, and since arrays are mutable, replacing an
     * element changes it for all of them. Android applies input filters in array order, each
     * getting the previous one's output: typing "abc" into an empty field becomes "ABC" after
     * AllCaps and then "AB" after the two-character length limit.
     */
    public static final InputFilter[] filters = {
            new InputFilter.AllCaps(),
            new InputFilter.LengthFilter(2),
    };

    /**
     * Holds the CardLayoutConstants value passed first to the constructor; RESIDENCE_CARD and
     * PERMANENT hold the same value here.
     */
    public final int inputMode;
    /**
     * Holds the LayoutIds value passed second; RESIDENCE_CARD and PERMANENT share it, and so do
     * PIN1 and PIN2.
     */
    public final int keyboardType;
    /**
     * Non-null only for RESIDENCE_CARD and PERMANENT; the other five constants hold null.
     */
    public final CardFieldPart prefix;

    /**
     * An instance field, not a static one, so each of the seven constants builds its own 185-entry
     * array when the enum class loads: Meiji 45, Taisho 15, Showa 64, Heisei 31 and Reiwa 30
     * entries. Entries run in chronological order, and each era's first year is labelled 元年 with
     * number 1. Within an era, Gregorian year equals the era's first Gregorian year plus the
     * number minus one; for example, 昭和64年 gives 1926 + 64 − 1 = 1989. The years 1912, 1926, 1989
     * and 2019 each appear twice, once as an era's last year and once as the next era's first, so
     * a lookup by Gregorian year alone matches two entries, and a search that stops at the first
     * match returns the earlier era. Coverage runs from 1868 to 2048, and years outside that range
     * have no entry. The reference is final but the elements can still be replaced.
     */
    public final EraYear[] eras = new EraYear[]{
            new EraYear("明治元年", 1, JapaneseEra.MEIJI, 1868),
            new EraYear("明治2年", 2, JapaneseEra.MEIJI, 1869),
            new EraYear("明治3年", 3, JapaneseEra.MEIJI, 1870),
            new EraYear("明治4年", 4, JapaneseEra.MEIJI, 1871),
            new EraYear("明治5年", 5, JapaneseEra.MEIJI, 1872),
            new EraYear("明治6年", 6, JapaneseEra.MEIJI, 1873),
            new EraYear("明治7年", 7, JapaneseEra.MEIJI, 1874),
            new EraYear("明治8年", 8, JapaneseEra.MEIJI, 1875),
            new EraYear("明治9年", 9, JapaneseEra.MEIJI, 1876),
            new EraYear("明治10年", 10, JapaneseEra.MEIJI, 1877),
            new EraYear("明治11年", 11, JapaneseEra.MEIJI, 1878),
            new EraYear("明治12年", 12, JapaneseEra.MEIJI, 1879),
            new EraYear("明治13年", 13, JapaneseEra.MEIJI, 1880),
            new EraYear("明治14年", 14, JapaneseEra.MEIJI, 1881),
            new EraYear("明治15年", 15, JapaneseEra.MEIJI, 1882),
            new EraYear("明治16年", 16, JapaneseEra.MEIJI, 1883),
            new EraYear("明治17年", 17, JapaneseEra.MEIJI, 1884),
            new EraYear("明治18年", 18, JapaneseEra.MEIJI, 1885),
            new EraYear("明治19年", 19, JapaneseEra.MEIJI, 1886),
            new EraYear("明治20年", 20, JapaneseEra.MEIJI, 1887),
            new EraYear("明治21年", 21, JapaneseEra.MEIJI, 1888),
            new EraYear("明治22年", 22, JapaneseEra.MEIJI, 1889),
            new EraYear("明治23年", 23, JapaneseEra.MEIJI, 1890),
            new EraYear("明治24年", 24, JapaneseEra.MEIJI, 1891),
            new EraYear("明治25年", 25, JapaneseEra.MEIJI, 1892),
            new EraYear("明治26年", 26, JapaneseEra.MEIJI, 1893),
            new EraYear("明治27年", 27, JapaneseEra.MEIJI, 1894),
            new EraYear("明治28年", 28, JapaneseEra.MEIJI, 1895),
            new EraYear("明治29年", 29, JapaneseEra.MEIJI, 1896),
            new EraYear("明治30年", 30, JapaneseEra.MEIJI, 1897),
            new EraYear("明治31年", 31, JapaneseEra.MEIJI, 1898),
            new EraYear("明治32年", 32, JapaneseEra.MEIJI, 1899),
            new EraYear("明治33年", 33, JapaneseEra.MEIJI, 1900),
            new EraYear("明治34年", 34, JapaneseEra.MEIJI, 1901),
            new EraYear("明治35年", 35, JapaneseEra.MEIJI, 1902),
            new EraYear("明治36年", 36, JapaneseEra.MEIJI, 1903),
            new EraYear("明治37年", 37, JapaneseEra.MEIJI, 1904),
            new EraYear("明治38年", 38, JapaneseEra.MEIJI, 1905),
            new EraYear("明治39年", 39, JapaneseEra.MEIJI, 1906),
            new EraYear("明治40年", 40, JapaneseEra.MEIJI, 1907),
            new EraYear("明治41年", 41, JapaneseEra.MEIJI, 1908),
            new EraYear("明治42年", 42, JapaneseEra.MEIJI, 1909),
            new EraYear("明治43年", 43, JapaneseEra.MEIJI, 1910),
            new EraYear("明治44年", 44, JapaneseEra.MEIJI, 1911),
            new EraYear("明治45年", 45, JapaneseEra.MEIJI, 1912),
            new EraYear("大正元年", 1, JapaneseEra.TAISHO, 1912),
            new EraYear("大正2年", 2, JapaneseEra.TAISHO, 1913),
            new EraYear("大正3年", 3, JapaneseEra.TAISHO, 1914),
            new EraYear("大正4年", 4, JapaneseEra.TAISHO, 1915),
            new EraYear("大正5年", 5, JapaneseEra.TAISHO, 1916),
            new EraYear("大正6年", 6, JapaneseEra.TAISHO, 1917),
            new EraYear("大正7年", 7, JapaneseEra.TAISHO, 1918),
            new EraYear("大正8年", 8, JapaneseEra.TAISHO, 1919),
            new EraYear("大正9年", 9, JapaneseEra.TAISHO, 1920),
            new EraYear("大正10年", 10, JapaneseEra.TAISHO, 1921),
            new EraYear("大正11年", 11, JapaneseEra.TAISHO, 1922),
            new EraYear("大正12年", 12, JapaneseEra.TAISHO, 1923),
            new EraYear("大正13年", 13, JapaneseEra.TAISHO, 1924),
            new EraYear("大正14年", 14, JapaneseEra.TAISHO, 1925),
            new EraYear("大正15年", 15, JapaneseEra.TAISHO, 1926),
            new EraYear("昭和元年", 1, JapaneseEra.SHOWA, 1926),
            new EraYear("昭和2年", 2, JapaneseEra.SHOWA, 1927),
            new EraYear("昭和3年", 3, JapaneseEra.SHOWA, 1928),
            new EraYear("昭和4年", 4, JapaneseEra.SHOWA, 1929),
            new EraYear("昭和5年", 5, JapaneseEra.SHOWA, 1930),
            new EraYear("昭和6年", 6, JapaneseEra.SHOWA, 1931),
            new EraYear("昭和7年", 7, JapaneseEra.SHOWA, 1932),
            new EraYear("昭和8年", 8, JapaneseEra.SHOWA, 1933),
            new EraYear("昭和9年", 9, JapaneseEra.SHOWA, 1934),
            new EraYear("昭和10年", 10, JapaneseEra.SHOWA, 1935),
            new EraYear("昭和11年", 11, JapaneseEra.SHOWA, 1936),
            new EraYear("昭和12年", 12, JapaneseEra.SHOWA, 1937),
            new EraYear("昭和13年", 13, JapaneseEra.SHOWA, 1938),
            new EraYear("昭和14年", 14, JapaneseEra.SHOWA, 1939),
            new EraYear("昭和15年", 15, JapaneseEra.SHOWA, 1940),
            new EraYear("昭和16年", 16, JapaneseEra.SHOWA, 1941),
            new EraYear("昭和17年", 17, JapaneseEra.SHOWA, 1942),
            new EraYear("昭和18年", 18, JapaneseEra.SHOWA, 1943),
            new EraYear("昭和19年", 19, JapaneseEra.SHOWA, 1944),
            new EraYear("昭和20年", 20, JapaneseEra.SHOWA, 1945),
            new EraYear("昭和21年", 21, JapaneseEra.SHOWA, 1946),
            new EraYear("昭和22年", 22, JapaneseEra.SHOWA, 1947),
            new EraYear("昭和23年", 23, JapaneseEra.SHOWA, 1948),
            new EraYear("昭和24年", 24, JapaneseEra.SHOWA, 1949),
            new EraYear("昭和25年", 25, JapaneseEra.SHOWA, 1950),
            new EraYear("昭和26年", 26, JapaneseEra.SHOWA, 1951),
            new EraYear("昭和27年", 27, JapaneseEra.SHOWA, 1952),
            new EraYear("昭和28年", 28, JapaneseEra.SHOWA, 1953),
            new EraYear("昭和29年", 29, JapaneseEra.SHOWA, 1954),
            new EraYear("昭和30年", 30, JapaneseEra.SHOWA, 1955),
            new EraYear("昭和31年", 31, JapaneseEra.SHOWA, 1956),
            new EraYear("昭和32年", 32, JapaneseEra.SHOWA, 1957),
            new EraYear("昭和33年", 33, JapaneseEra.SHOWA, 1958),
            new EraYear("昭和34年", 34, JapaneseEra.SHOWA, 1959),
            new EraYear("昭和35年", 35, JapaneseEra.SHOWA, 1960),
            new EraYear("昭和36年", 36, JapaneseEra.SHOWA, 1961),
            new EraYear("昭和37年", 37, JapaneseEra.SHOWA, 1962),
            new EraYear("昭和38年", 38, JapaneseEra.SHOWA, 1963),
            new EraYear("昭和39年", 39, JapaneseEra.SHOWA, 1964),
            new EraYear("昭和40年", 40, JapaneseEra.SHOWA, 1965),
            new EraYear("昭和41年", 41, JapaneseEra.SHOWA, 1966),
            new EraYear("昭和42年", 42, JapaneseEra.SHOWA, 1967),
            new EraYear("昭和43年", 43, JapaneseEra.SHOWA, 1968),
            new EraYear("昭和44年", 44, JapaneseEra.SHOWA, 1969),
            new EraYear("昭和45年", 45, JapaneseEra.SHOWA, 1970),
            new EraYear("昭和46年", 46, JapaneseEra.SHOWA, 1971),
            new EraYear("昭和47年", 47, JapaneseEra.SHOWA, 1972),
            new EraYear("昭和48年", 48, JapaneseEra.SHOWA, 1973),
            new EraYear("昭和49年", 49, JapaneseEra.SHOWA, 1974),
            new EraYear("昭和50年", 50, JapaneseEra.SHOWA, 1975),
            new EraYear("昭和51年", 51, JapaneseEra.SHOWA, 1976),
            new EraYear("昭和52年", 52, JapaneseEra.SHOWA, 1977),
            new EraYear("昭和53年", 53, JapaneseEra.SHOWA, 1978),
            new EraYear("昭和54年", 54, JapaneseEra.SHOWA, 1979),
            new EraYear("昭和55年", 55, JapaneseEra.SHOWA, 1980),
            new EraYear("昭和56年", 56, JapaneseEra.SHOWA, 1981),
            new EraYear("昭和57年", 57, JapaneseEra.SHOWA, 1982),
            new EraYear("昭和58年", 58, JapaneseEra.SHOWA, 1983),
            new EraYear("昭和59年", 59, JapaneseEra.SHOWA, 1984),
            new EraYear("昭和60年", 60, JapaneseEra.SHOWA, 1985),
            new EraYear("昭和61年", 61, JapaneseEra.SHOWA, 1986),
            new EraYear("昭和62年", 62, JapaneseEra.SHOWA, 1987),
            new EraYear("昭和63年", 63, JapaneseEra.SHOWA, 1988),
            new EraYear("昭和64年", 64, JapaneseEra.SHOWA, 1989),
            new EraYear("平成元年", 1, JapaneseEra.HEISEI, 1989),
            new EraYear("平成2年", 2, JapaneseEra.HEISEI, 1990),
            new EraYear("平成3年", 3, JapaneseEra.HEISEI, 1991),
            new EraYear("平成4年", 4, JapaneseEra.HEISEI, 1992),
            new EraYear("平成5年", 5, JapaneseEra.HEISEI, 1993),
            new EraYear("平成6年", 6, JapaneseEra.HEISEI, 1994),
            new EraYear("平成7年", 7, JapaneseEra.HEISEI, 1995),
            new EraYear("平成8年", 8, JapaneseEra.HEISEI, 1996),
            new EraYear("平成9年", 9, JapaneseEra.HEISEI, 1997),
            new EraYear("平成10年", 10, JapaneseEra.HEISEI, 1998),
            new EraYear("平成11年", 11, JapaneseEra.HEISEI, 1999),
            new EraYear("平成12年", 12, JapaneseEra.HEISEI, 2000),
            new EraYear("平成13年", 13, JapaneseEra.HEISEI, 2001),
            new EraYear("平成14年", 14, JapaneseEra.HEISEI, 2002),
            new EraYear("平成15年", 15, JapaneseEra.HEISEI, 2003),
            new EraYear("平成16年", 16, JapaneseEra.HEISEI, 2004),
            new EraYear("平成17年", 17, JapaneseEra.HEISEI, 2005),
            new EraYear("平成18年", 18, JapaneseEra.HEISEI, 2006),
            new EraYear("平成19年", 19, JapaneseEra.HEISEI, 2007),
            new EraYear("平成20年", 20, JapaneseEra.HEISEI, 2008),
            new EraYear("平成21年", 21, JapaneseEra.HEISEI, 2009),
            new EraYear("平成22年", 22, JapaneseEra.HEISEI, 2010),
            new EraYear("平成23年", 23, JapaneseEra.HEISEI, 2011),
            new EraYear("平成24年", 24, JapaneseEra.HEISEI, 2012),
            new EraYear("平成25年", 25, JapaneseEra.HEISEI, 2013),
            new EraYear("平成26年", 26, JapaneseEra.HEISEI, 2014),
            new EraYear("平成27年", 27, JapaneseEra.HEISEI, 2015),
            new EraYear("平成28年", 28, JapaneseEra.HEISEI, 2016),
            new EraYear("平成29年", 29, JapaneseEra.HEISEI, 2017),
            new EraYear("平成30年", 30, JapaneseEra.HEISEI, 2018),
            new EraYear("平成31年", 31, JapaneseEra.HEISEI, 2019),
            new EraYear("令和元年", 1, JapaneseEra.REIWA, 2019),
            new EraYear("令和2年", 2, JapaneseEra.REIWA, 2020),
            new EraYear("令和3年", 3, JapaneseEra.REIWA, 2021),
            new EraYear("令和4年", 4, JapaneseEra.REIWA, 2022),
            new EraYear("令和5年", 5, JapaneseEra.REIWA, 2023),
            new EraYear("令和6年", 6, JapaneseEra.REIWA, 2024),
            new EraYear("令和7年", 7, JapaneseEra.REIWA, 2025),
            new EraYear("令和8年", 8, JapaneseEra.REIWA, 2026),
            new EraYear("令和9年", 9, JapaneseEra.REIWA, 2027),
            new EraYear("令和10年", 10, JapaneseEra.REIWA, 2028),
            new EraYear("令和11年", 11, JapaneseEra.REIWA, 2029),
            new EraYear("令和12年", 12, JapaneseEra.REIWA, 2030),
            new EraYear("令和13年", 13, JapaneseEra.REIWA, 2031),
            new EraYear("令和14年", 14, JapaneseEra.REIWA, 2032),
            new EraYear("令和15年", 15, JapaneseEra.REIWA, 2033),
            new EraYear("令和16年", 16, JapaneseEra.REIWA, 2034),
            new EraYear("令和17年", 17, JapaneseEra.REIWA, 2035),
            new EraYear("令和18年", 18, JapaneseEra.REIWA, 2036),
            new EraYear("令和19年", 19, JapaneseEra.REIWA, 2037),
            new EraYear("令和20年", 20, JapaneseEra.REIWA, 2038),
            new EraYear("令和21年", 21, JapaneseEra.REIWA, 2039),
            new EraYear("令和22年", 22, JapaneseEra.REIWA, 2040),
            new EraYear("令和23年", 23, JapaneseEra.REIWA, 2041),
            new EraYear("令和24年", 24, JapaneseEra.REIWA, 2042),
            new EraYear("令和25年", 25, JapaneseEra.REIWA, 2043),
            new EraYear("令和26年", 26, JapaneseEra.REIWA, 2044),
            new EraYear("令和27年", 27, JapaneseEra.REIWA, 2045),
            new EraYear("令和28年", 28, JapaneseEra.REIWA, 2046),
            new EraYear("令和29年", 29, JapaneseEra.REIWA, 2047),
            new EraYear("令和30年", 30, JapaneseEra.REIWA, 2048)};

    /**
     * Enum constructors are implicitly private, so only the seven constants above call it; the
     * eras array is already built before this body runs, because field initializers execute first.
     */
    ChipInputType(int inputMode, int keyboardType, CardFieldPart prefix) {
        this.inputMode = inputMode;
        this.keyboardType = keyboardType;
        this.prefix = prefix;
    }
}
