package app.ekyc3;

import java.util.Locale;

/**
 * Codes of a card side for the image upload: toIndex gives its 1-based number, toPath the
 * photoType sent with that side's image (the side's name in lower case).
 */
public final class CardSideCodes {

    public static int toIndex(CardSide side) {
        return side.ordinal() + 1;
    }

    public static String toPath(int index) {
        return CardSide.values()[index - 1].name().toLowerCase(Locale.ROOT);
    }
}
