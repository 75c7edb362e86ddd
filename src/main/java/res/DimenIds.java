/*
 * Gives short names to the ekyc dimension resource ids for the face frame, hand image and next
 * button.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class DimenIds {
    /**
     * Each field holds a resource id, not a size. Resolve it through Resources, for example with
     * getDimensionPixelSize.
     */
    public static final int faceFrameTopMargin = R.dimen.ekyc_face_frame_top_margin;
    public static final int facePadding = R.dimen.ekyc_face_padding;
    public static final int frameHeight = R.dimen.ekyc_frame_height;
    public static final int frameMargin = R.dimen.ekyc_frame_margin;
    public static final int frameWidth = R.dimen.ekyc_frame_width;
    public static final int handImageWidth = R.dimen.ekyc_hand_image_width;
    public static final int nextButtonCornerRadius = R.dimen.ekyc_next_button_corner_radius;
}
