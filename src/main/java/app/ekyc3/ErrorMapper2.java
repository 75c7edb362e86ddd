/*
 * Maps a LabelHolder's label string to an ErrorCode. A null holder, a null label or any label
 * outside the seven listed codes yields null, so callers must handle null.
 */
package app.ekyc3;

public abstract class ErrorMapper2 {

    public static ErrorCode fromCode(LabelHolder error) {

        if (error == null) {
            return null;
        }

        // This check is needed because a switch on a null String throws NullPointerException.
        if (error.label != null) {
            switch (error.label) {
                case "5015":
                    return ErrorCode.IC_EXPIRED_DATE;
                case "5017":
                    return ErrorCode.UNSUPPORTED_IC_REGISTRATION_MODE;
                case "5018":
                    return ErrorCode.CHIP_SPECIAL_UPDATED;
                case "5019":
                    return ErrorCode.CHIP_INVALID_DATA_BIRTHDAY_FORMAT;
                case "5020":
                    return ErrorCode.CHIP_INVALID_SIGNATURE;
                case "5023":
                    return ErrorCode.CHIP_INVALID_DATA;
                case "5024":
                    return ErrorCode.CHIP_DUPLICATED_DATA;
            }
        }

        return null;
    }
}
