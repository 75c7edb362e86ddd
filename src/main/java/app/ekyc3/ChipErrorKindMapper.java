/*
 * Maps a wrapped error code to a ChipErrorKind. Only the exact text 5022 maps, to
 * VERSION_MISMATCH; a null wrapper, null text or any other code gives null.
 */
package app.ekyc3;

public abstract class ChipErrorKindMapper {
    public static ChipErrorKind mapError(TextWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (wrapper.text != null && wrapper.text.equals("5022")) {
            return ChipErrorKind.VERSION_MISMATCH;
        }
        return null;
    }
}
