/*
 * Enumerates the reading options for a flow, each with an int code equal to its ordinal, and
 * converts to it from a code or from the matching ReadOption. Two predicates group the steps. The
 * first six constants are read-only and allowed a back side. FRONT_FACE and FRONT are neither.
 * FRONT_BACK_FACE and FRONT_BACK allow a back side but are not read-only.
 */
package app.ekyc3;

import app.model.ReadOption;

public enum ComplyStep {
    COMPLY_HE(0),
    READ_FACE(1),
    COMPLY_TO(2),
    COMPLY_CHI(3),
    READ(4),
    COMPLY_HO(5),
    FRONT_FACE(6),
    FRONT(7),
    FRONT_BACK_FACE(8),
    FRONT_BACK(9);
    
    public final int code;

    ComplyStep(int i) {
        this.code = i;
    }

    /**
     * Maps a code back to its constant. Since codes follow declaration order, fromCode(c.code)
     * returns c for each constant, and any code outside 0 to 9 throws IllegalStateException.
     */
    public static ComplyStep fromCode(int i) {
        switch (i) {
            case 0:
                return COMPLY_HE;
            case 1:
                return READ_FACE;
            case 2:
                return COMPLY_TO;
            case 3:
                return COMPLY_CHI;
            case 4:
                return READ;
            case 5:
                return COMPLY_HO;
            case 6:
                return FRONT_FACE;
            case 7:
                return FRONT;
            case 8:
                return FRONT_BACK_FACE;
            case 9:
                return FRONT_BACK;
            default:
                throw new IllegalStateException(StringUtil.concatWithInt("Unexpected value: ", i));
        }
    }

    /**
     * Matches ReadOption constants by identical name. A ReadOption constant not listed returns
     * null, and a null argument throws NullPointerException from the enum switch.
     */
    public static ComplyStep fromOther(ReadOption readOption) {
        switch (readOption) {
            case COMPLY_HE:
                return COMPLY_HE;
            case READ_FACE:
                return READ_FACE;
            case COMPLY_TO:
                return COMPLY_TO;
            case COMPLY_CHI:
                return COMPLY_CHI;
            case READ:
                return READ;
            case COMPLY_HO:
                return COMPLY_HO;
            case FRONT_FACE:
                return FRONT_FACE;
            case FRONT:
                return FRONT;
            case FRONT_BACK_FACE:
                return FRONT_BACK_FACE;
            case FRONT_BACK:
                return FRONT_BACK;
            default:
                return null;
        }
    }

    /**
     * Switches on ordinal, which lines up with code, so the default branch is unreachable for the
     * ten declared constants.
     */
    public final boolean isEligibleForBack() {
        int ordinal = ordinal();
        switch (ordinal) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            case 6:
            case 7:
                return false;
            case 8:
            case 9:
                return true;
            default:
                throw new IllegalStateException("Unexpected value: " + this.code);
        }
    }

    public final boolean isReadOnly() {
        int ordinal = ordinal();
        switch (ordinal) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            case 6:
            case 7:
            case 8:
            case 9:
                return false;
            default:
                throw new IllegalStateException("Unexpected value: " + this.code);
        }
    }
}
