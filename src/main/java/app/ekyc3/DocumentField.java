/*
 * Maps each enum constant to six int values, all but the last taken from CardLayoutConstants: the
 * constant named after the entry, four part slots and a trailing int. When all four part slots are
 * NONE the trailing int is 8, and when at least one part slot is filled it is 0. The diagonal
 * entries and PASSPORT_SECOND fill all four part slots, GENERAL_CARD_SECOND fills two, and every
 * other entry fills none. Some diagonal entries reuse another entry's part constants instead of
 * having their own.
 */
package app.ekyc3;

import res.CardLayoutConstants;

import res.CardLayoutConstants;

public enum DocumentField {
    DRIVER_LICENSE_FRONT(CardLayoutConstants.DRIVER_LICENSE_FRONT, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    DRIVER_LICENSE_BACK(CardLayoutConstants.DRIVER_LICENSE_BACK, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    /**
     * Diagonal entries fill all four part slots, so their trailing value is 0 rather than 8.
     */
    DRIVER_LICENSE_DIAGONAL(CardLayoutConstants.DRIVER_LICENSE_DIAGONAL, CardLayoutConstants.LICENSE_DIAGONAL_PART_ONE, CardLayoutConstants.LICENSE_DIAGONAL_PART_TWO, CardLayoutConstants.LICENSE_DIAGONAL_PART_THREE, CardLayoutConstants.LICENSE_DIAGONAL_PART_FOUR, 0),
    MY_NUMBER_CARD_FRONT(CardLayoutConstants.MY_NUMBER_CARD_FRONT, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    MY_NUMBER_CARD_DIAGONAL(CardLayoutConstants.MY_NUMBER_CARD_DIAGONAL, CardLayoutConstants.MY_NUMBER_CARD_DIAGONAL_PART_ONE, CardLayoutConstants.MY_NUMBER_CARD_DIAGONAL_PART_TWO, CardLayoutConstants.MY_NUMBER_CARD_DIAGONAL_PART_THREE, CardLayoutConstants.MY_NUMBER_CARD_DIAGONAL_PART_FOUR, 0),
    RESIDENCE_CARD_FRONT(CardLayoutConstants.RESIDENCE_CARD_FRONT, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    RESIDENCE_CARD_BACK(CardLayoutConstants.RESIDENCE_CARD_BACK, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    RESIDENCE_CARD_DIAGONAL(CardLayoutConstants.RESIDENCE_CARD_DIAGONAL, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_ONE, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_TWO, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_THREE, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_FOUR, 0),
    PERMANENT_FRONT(CardLayoutConstants.PERMANENT_FRONT, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    PERMANENT_BACK(CardLayoutConstants.PERMANENT_BACK, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    /**
     * Reuses the RESIDENCE_CARD_DIAGONAL part constants instead of permanent-specific ones, so
     * changing those constants affects both entries.
     */
    PERMANENT_DIAGONAL(CardLayoutConstants.PERMANENT_DIAGONAL, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_ONE, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_TWO, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_THREE, CardLayoutConstants.RESIDENCE_CARD_DIAGONAL_PART_FOUR, 0),
    DRIVING_HISTORY_CARD_FRONT(CardLayoutConstants.DRIVING_HISTORY_CARD_FRONT, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    DRIVING_HISTORY_CARD_BACK(CardLayoutConstants.DRIVING_HISTORY_CARD_BACK, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    /**
     * Reuses the LICENSE_DIAGONAL part constants shared with DRIVER_LICENSE_DIAGONAL.
     */
    DRIVING_HISTORY_CARD_DIAGONAL(CardLayoutConstants.DRIVING_HISTORY_CARD_DIAGONAL, CardLayoutConstants.LICENSE_DIAGONAL_PART_ONE, CardLayoutConstants.LICENSE_DIAGONAL_PART_TWO, CardLayoutConstants.LICENSE_DIAGONAL_PART_THREE, CardLayoutConstants.LICENSE_DIAGONAL_PART_FOUR, 0),
    PASSPORT_FIRST(CardLayoutConstants.PASSPORT_FIRST, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    /**
     * The only passport entry with part constants, and so the only one ending in 0.
     */
    PASSPORT_SECOND(CardLayoutConstants.PASSPORT_SECOND, CardLayoutConstants.PASSPORT_SECOND_PART_ONE, CardLayoutConstants.PASSPORT_SECOND_PART_TWO, CardLayoutConstants.PASSPORT_SECOND_PART_THREE, CardLayoutConstants.PASSPORT_SECOND_PART_FOUR, 0),
    PASSPORT_THIRD(CardLayoutConstants.PASSPORT_THIRD, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    CHIP_RESIDENCE_CARD_BACKSIDE(CardLayoutConstants.CHIP_RESIDENCE_CARD_BACKSIDE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    CHIP_PERMANENT_BACKSIDE(CardLayoutConstants.CHIP_PERMANENT_BACKSIDE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    GENERAL_CARD_FIRST(CardLayoutConstants.GENERAL_CARD_FIRST, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    /**
     * Only the first two part slots are filled and the last two stay NONE, yet the trailing value
     * is still 0, so one filled slot is enough to move it from 8 to 0.
     */
    GENERAL_CARD_SECOND(CardLayoutConstants.GENERAL_CARD_SECOND, CardLayoutConstants.GENERAL_CARD_SECOND_PART_ONE, CardLayoutConstants.GENERAL_CARD_SECOND_PART_TWO, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 0),
    GENERAL_CARD_THIRD(CardLayoutConstants.GENERAL_CARD_THIRD, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    GENERAL_BOOK_FIRST(CardLayoutConstants.GENERAL_BOOK_FIRST, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    GENERAL_BOOK_SECOND(CardLayoutConstants.GENERAL_BOOK_SECOND, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8),
    GENERAL_BOOK_THIRD(CardLayoutConstants.GENERAL_BOOK_THIRD, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, CardLayoutConstants.NONE, 8);

    /**
     * Receives the first argument, the CardLayoutConstants value named after the entry itself.
     */
    public final int left;
    /**
     * Receives the first part slot, which is NONE for entries without parts.
     */
    public final int layoutId;
    /**
     * Receives the second part slot, which is NONE for entries without parts.
     */
    public final int orientation;
    /**
     * Receives the third part slot; besides the entries without parts, GENERAL_CARD_SECOND also
     * leaves it NONE.
     */
    public final int bottom;
    /**
     * Receives the fourth part slot; besides the entries without parts, GENERAL_CARD_SECOND also
     * leaves it NONE.
     */
    public final int right;
    /**
     * Receives the trailing literal, 8 for entries with all part slots NONE and 0 for the rest.
     */
    public final int top;

    /**
     * Arguments are stored by position, so each declaration must keep the order of main constant,
     * four part slots, then trailing int; swapping two of them still compiles and silently changes
     * which field holds which value.
     */
    DocumentField(int left, int layoutId, int orientation, int bottom, int right, int top) {
        this.left = left;
        this.layoutId = layoutId;
        this.orientation = orientation;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }
}
