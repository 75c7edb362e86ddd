/*
 * Document kinds, each with a small int value. They are chosen either from a numeric code
 * (fromCode) or from a ComplyStep ordinal plus a code (fromCardType).
 */
package app.ekyc3;

public enum DocumentType2 {
    HO(1), HE(2), TO_WITH_PHOTO(1), CHI_WITH_PHOTO(1), WA(3), WA_FACE_JPKI(3),
    TO_WITH_IC(2), CHI_WITH_IC(2),
    FRONT_FACE(1), FRONT_NO_FACE(1), FRONT_BACK_FACE(1), FRONT_BACK_NO_FACE(1);

    public final int value;

    DocumentType2(int i) {
        value = i;
    }

    /**
     * Codes 1 to 4 map to HO, HE, TO_WITH_IC and CHI_WITH_IC. Code 0 raises NullPointerException
     * through throw null, and any other code raises IllegalStateException.
     */
    public static DocumentType2 fromCode(int code) {
        switch (code) {
            case 0:
                throw null;
            case 1:
                return HO;
            case 2:
                return HE;
            case 3:
                return TO_WITH_IC;
            case 4:
                return CHI_WITH_IC;
        }
        throw new IllegalStateException("Unexpected value: ".concat(DocumentCodeNames.codeName(code)));
    }

    /**
     * Ordinals 0 and 1 give HE, and 4 to 9 map directly. Ordinal 2 with code 1 or 2 gives the TO
     * variants. Ordinal 3, and ordinal 2 with any other nonzero code, fall through to the CHI
     * switch below.
     */
    public static DocumentType2 fromCardType(ComplyStep l, int code) {
        switch (l.ordinal()) {
            case 0:
            case 1:
                return HE;
            case 2:
                if (code == 0) {
                    throw null;
                }
                switch (code) {
                    case 1:
                        return TO_WITH_PHOTO;
                    case 2:
                        return TO_WITH_IC;
                }
                break;
            case 3:
                break;
            case 4:
                return TO_WITH_IC;
            case 5:
                return HO;
            case 6:
                return FRONT_FACE;
            case 7:
                return FRONT_NO_FACE;
            case 8:
                return FRONT_BACK_FACE;
            case 9:
                return FRONT_BACK_NO_FACE;
            default:
                throw new IllegalStateException("Unexpected value: ".concat(String.valueOf(l)));
        }
        // Reached from ordinal 3 or from an unmatched ordinal-2 code. For example, ordinal 3 with
        // code 1 gives CHI_WITH_PHOTO, and ordinal 2 with code 3 lands on the default TO_WITH_IC.
        if (code == 0) {
            throw null;
        }
        switch (code) {
            case 1:
                return CHI_WITH_PHOTO;
            case 2:
                return CHI_WITH_IC;
            default:
                return TO_WITH_IC;
        }
    }
}
