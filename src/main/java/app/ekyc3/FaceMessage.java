/*
 * Feedback messages for face positioning, each pairing a message resource id from
 * CardLayoutConstants with a visibility value.
 */
package app.ekyc3;

import res.CardLayoutConstants;

public enum FaceMessage {
    FACE_TOO_SMALL(CardLayoutConstants.faceTooSmallMessage, 0),
    FACE_SMALL(CardLayoutConstants.faceSmallMessage, 0),
    FACE_TOO_LARGE(CardLayoutConstants.faceTooLargeMessage, 0),
    FACE_LARGE(CardLayoutConstants.faceLargeMessage, 0),
    FACE_LOOKING_AWAY(CardLayoutConstants.faceLookingAwayMessage, 0),
    MULTIPLE_FACES(CardLayoutConstants.multipleFacesMessage, 0),
    DEFAULT_MESSAGE(CardLayoutConstants.defaultMessage, 0),
    /**
     * NOTHING is the only constant with visibility 8; all the others use 0.
     */
    NOTHING(CardLayoutConstants.emptyMessage, 8);

    public final int messageId;
    public final int visibility;

    FaceMessage(int messageId, int visibility) {
        this.messageId = messageId;
        this.visibility = visibility;
    }
}
