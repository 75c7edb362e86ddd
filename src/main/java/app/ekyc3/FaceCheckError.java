/*
 * Maps each face check failure key to the verification error it reports. SUN_GLASSES, MASK and
 * LIVENESS use plain keys, while the other checks use keys with the prefix i_. UNDEFINED maps to
 * UNDEFINED_OTHER.
 */
package app.ekyc3;

public enum FaceCheckError {
    SUN_GLASSES("sunglasses", VerificationError.HAS_SUNGLASSES_CHECK_ERROR),
    MASK("mask", VerificationError.HAS_MASK_CHECK_ERROR),
    LIVENESS("liveness", VerificationError.LIVENESS_ERROR),
    CLOSE("i_close", VerificationError.PASSIVE_ERROR_CLOSE),
    CROPPED("i_cropped", VerificationError.PASSIVE_ERROR_CROPPED),
    CLOSE_TO_BORDER("i_close_to_border", VerificationError.PASSIVE_ERROR_CLOSE_TO_BORDER),
    SMALL("i_small", VerificationError.PASSIVE_ERROR_SMALL),
    OCCLUDED("i_occluded", VerificationError.PASSIVE_ERROR_OCCLUDED),
    MANY_FACES("i_many_faces", VerificationError.PASSIVE_ERROR_MANY_FACES),
    ANGLE_TOO_LARGE("i_angle_too_large", VerificationError.PASSIVE_ERROR_ANGLE_TOO_LARGE),
    LOW_QUALITY("i_low_quality", VerificationError.PASSIVE_ERROR_LOW_QUALITY),
    UNDEFINED("i_undefined", VerificationError.UNDEFINED_OTHER);

    /**
     * Each constant has a distinct key, so a given key matches at most one constant.
     */
    public final String key;
    public final VerificationError errorCode;

    FaceCheckError(String key, VerificationError errorCode) {
        this.key = key;
        this.errorCode = errorCode;
    }
}
