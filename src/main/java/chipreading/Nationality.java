package chipreading;

/**
 * Whether the card holder is Japanese or a foreign national, as judged from the chip data.
 */
public enum Nationality {
    JAPANESE,
    FOREIGNER
}
