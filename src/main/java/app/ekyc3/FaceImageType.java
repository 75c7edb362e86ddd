/*
 * Enum of face-photo and challenge endpoints, each with a path, an int and a flag, read through
 * ChipStateQuery. getLabel returns the path, isReady the flag and getIndex the int, while getCount
 * is always 3 and isEnabled always true.
 */
package app.ekyc3;

public enum FaceImageType implements ChipStateQuery {

    FACE_INIT("/face_photos/init", 1, true),

    FACE_IMAGE("/face_photos/image", 1, true),

    FACE_FRONT("/face_photos/image", 1, true),

    FACE_FLASH("/face_photos/image", 1, true),

    FACE_FACIAL_MUSCLE("/face_photos/image", 1, true),

    /**
     * The only constant with 2 and false. FACE_IMAGE, FACE_FRONT, FACE_FLASH and
     * FACE_FACIAL_MUSCLE all share one path.
     */
    FACE_VERIFICATION("/face_photos/verification", 2, false),

    CHALLENGE_CODE("/challenge", 1, true),

    ;

    FaceImageType(String path, int limit, boolean required) {
        this._path = path;
        this._limit = limit;
        this._required = required;
    }

    @Override
    public final String getLabel() {
        return _path;
    }

    @Override
    public final boolean isReady() {
        return _required;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final int getIndex() {
        return _limit;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public final String  _path;

    public final int     _limit;

    public final boolean _required;
}
