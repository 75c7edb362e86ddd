package app.pelvevo;

/**
 * Tags (upper-case hex) of the data objects that the readers keep from each card file, and the
 * keys they are filed under.
 */
public final class DataObjectIds {

    // card with two applications (IsoDepCardReader): two-byte tags
    public static final String[] fileOneTags = range(0xDF21, 0xDF2A);
    public static final String fileOneFirstKey = "DF21";
    public static final String fileOneSecondKey = "DF22";
    public static final String fileOneThirdKey = "DF23";
    public static final String[] fileTwoTags = {"DF21"};
    public static final String fileTwoKey = "DF21";
    /** Header, name, address, birth date, sex. */
    public static final String[] fileThreeTags = range(0xDF21, 0xDF25);
    public static final String fileThreeKey = "DF23";
    public static final String[] fileFourTags = range(0xDF31, 0xDF33);
    public static final String[] fileFiveTags = {"DF21"};
    public static final String fileFiveKey = "DF21";

    // driver's licence (DriverLicenseReader)
    public static final String[] DG1_TAGS = {"45", "46"};
    public static final String[] AUTH_BASIC_TAGS = {"D1", "D2"};
    public static final String[] AUTH_BASIC_KEYS = {"01", "02"};
    /** A0 is the flag (11 when set), A1 to A5 the values. */
    public static final String[] AUTH_EXTENDED_TAGS = range(0xA0, 0xA5);
    public static final String[] AUTH_EXTENDED_VALUE_TAGS = range(0xA1, 0xA5);
    public static final String[] AUTH_EXTENDED_KEYS = {"03", "04", "05", "06", "07"};
    public static final String[] DG2_FIRST_LIST_TAGS = range(0x1C, 0x1F);
    public static final String[] DG2_SECOND_LIST_TAGS = range(0x22, 0x33);
    public static final String[] DG2_TAGS = range(0x11, 0x33);
    public static final String[] EXTRA_ITEM_TAGS = {"31"};
    public static final String[] DG6_FIRST_TAGS = range(0x51, 0x5F);
    public static final String[] DG6_SECOND_TAGS = range(0x60, 0x67);
    public static final String[] DG6_THIRD_TAGS = range(0x68, 0x6F);
    public static final String[] DG6_FOURTH_TAGS = range(0x70, 0x77);
    public static final String[] DG6_FIFTH_TAGS = range(0x78, 0x7F);
    public static final String[] DG6_SIXTH_TAGS = range(0x80, 0x87);
    public static final String[] DG6_SEVENTH_TAGS = range(0x88, 0x8F);
    public static final String[] DG6_EIGHTH_TAGS = range(0xC0, 0xC7);
    /** 50 is the flag (11 when set). */
    public static final String[] DG6_TAGS = join(range(0x50, 0x8F), DG6_EIGHTH_TAGS);
    public static final String[] DG4_ITEM_TAGS = range(0xAB, 0xAF);
    /** AA is the flag (11 when set). */
    public static final String[] DG4_TAGS = range(0xAA, 0xAF);
    /** B1 to B6 on a driver's licence, DA (certificate) and DB (signature) on a residence card. */
    public static final String[] SIGNATURE_TAGS = {"B1", "B2", "B3", "B4", "B5", "B6", "DA", "DB"};
    public static final String[] SECOND_FOLDER_TAGS = {"5F"};

    // residence card (ResidenceCardReader)
    public static final String[] COMMON_TAGS = {"C0"};
    public static final String[] CARD_KIND_TAGS = {"C1"};
    public static final String[] FRONT_IMAGE_TAGS = {"D0"};
    public static final String[] PHOTO_TAGS = {"D1"};
    public static final String[] PARTS_TAGS = {"D2", "D3", "D4"};
    public static final String[] FIRST_RECORD_TAGS = {"D5"};
    public static final String[] SECOND_RECORD_TAGS = {"D6"};
    public static final String[] FLAG_TAGS = {"D7"};

    private static String[] range(int from, int to) {
        String[] tags = new String[to - from + 1];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = String.format(from > 0xFF ? "%04X" : "%02X", from + i);
        }
        return tags;
    }

    private static String[] join(String[] first, String[] second) {
        String[] tags = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, tags, first.length, second.length);
        return tags;
    }
}
