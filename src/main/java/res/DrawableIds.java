/*
 * Gathers Android resource ids for the identity-verification screens into named int constants,
 * each copied from the generated R class. Most are drawable ids, but a few are color ids. Several
 * names point at the same resource, both within this class and across the sibling Drawables,
 * FaceGuideConfig and Strings classes. Callers read the fields directly; the class has no state or
 * methods.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class DrawableIds {
    /**
     * The three read-status icons use the READ_ prefix and upper-case naming, unlike the rest, and
     * they are separate resources from errorIcon.
     */
    public static final int READ_ERROR_ICON = R.drawable.ekyc_read_error_icon;
    public static final int READ_PROGRESS_ICON = R.drawable.ekyc_read_progress_icon;
    public static final int READ_SUCCESS_ICON = R.drawable.ekyc_read_success_icon;
    /**
     * This is a color id, not a drawable id, so it belongs in color lookups such as getColor;
     * errorColor below is the other color id.
     */
    public static final int alreadyAgreedColor = R.color.ekyc_already_agreed_color;
    /**
     * The back, front and diagonal state ids here equal the fields of the same names in Drawables,
     * and the front and diagonal ones also appear in FaceGuideConfig, so any of those fields
     * yields the same resource.
     */
    public static final int backOff = R.drawable.ekyc_back_off;
    public static final int backOn = R.drawable.ekyc_back_on;
    public static final int backSuccess = R.drawable.ekyc_back_success;
    public static final int cameraDialogImage = R.drawable.ekyc_camera_dialog_image;
    public static final int cameraRefusedDialogImage = R.drawable.ekyc_camera_refused_dialog_image;
    public static final int default_crop_shape = R.drawable.ekyc_default_crop_shape;
    public static final int diagonalInit = R.drawable.ekyc_diagonal_init;
    public static final int diagonalOff = R.drawable.ekyc_diagonal_off;
    public static final int diagonalOn = R.drawable.ekyc_diagonal_on;
    public static final int diagonalSuccess = R.drawable.ekyc_diagonal_success;
    public static final int driverLicenceIcon = R.drawable.ekyc_driver_licence_icon;
    public static final int errorColor = R.color.ekyc_error_color;
    /**
     * errorIcon and error_icon name the same drawable, as does Strings.errorIcon, so renaming the
     * resource means updating all three.
     */
    public static final int errorIcon = R.drawable.ekyc_error_icon;
    public static final int error_icon = R.drawable.ekyc_error_icon;
    public static final int explanation_first_type = R.drawable.ekyc_explanation_first_type;
    public static final int explanation_second_type = R.drawable.ekyc_explanation_second_type;
    public static final int faceOvalFrame = R.drawable.ekyc_face_oval_frame;
    public static final int frame = R.drawable.ekyc_frame;
    public static final int frontOff = R.drawable.ekyc_front_off;
    public static final int frontOn = R.drawable.ekyc_front_on;
    public static final int frontSuccess = R.drawable.ekyc_front_success;
    /**
     * The guideline and input_card fields come in first_type and second_type pairs, and each pair
     * is two distinct drawables.
     */
    public static final int guideline_first_image_first_type = R.drawable.ekyc_guideline_first_image_first_type;
    public static final int guideline_first_image_second_type = R.drawable.ekyc_guideline_first_image_second_type;
    public static final int guideline_second_image_first_type = R.drawable.ekyc_guideline_second_image_first_type;
    public static final int guideline_second_image_second_type = R.drawable.ekyc_guideline_second_image_second_type;
    /**
     * The ic_ icons come in masked and unmasked pairs, with one id for each state.
     */
    public static final int ic_input_masked = R.drawable.ekyc_ic_input_masked;
    public static final int ic_input_unmasked = R.drawable.ekyc_ic_input_unmasked;
    public static final int ic_pin_masked = R.drawable.ekyc_ic_pin_masked;
    public static final int ic_pin_unmasked = R.drawable.ekyc_ic_pin_unmasked;
    public static final int input_card_first_type = R.drawable.ekyc_input_card_first_type;
    public static final int input_card_second_type = R.drawable.ekyc_input_card_second_type;
    public static final int myNumberCardIcon = R.drawable.ekyc_my_number_card_icon;
    public static final int overlayCropShape = R.drawable.ekyc_overlay_crop_shape;
    public static final int passportFirst = R.drawable.ekyc_passport_first;
    public static final int passportSecond = R.drawable.ekyc_passport_second;
    public static final int passportThird = R.drawable.ekyc_passport_third;
    public static final int permanentCardIcon = R.drawable.ekyc_permanent_card_icon;
    /**
     * The permanent and residence-card entries each have prefix, number and suffix drawables, all
     * three separate resources.
     */
    public static final int permanentNumber = R.drawable.ekyc_permanent_number;
    public static final int permanentPrefix = R.drawable.ekyc_permanent_prefix;
    public static final int permanentSuffix = R.drawable.ekyc_permanent_suffix;
    public static final int pinForgotImage = R.drawable.ekyc_pin_forgot_image;
    public static final int positionDetected = R.drawable.ekyc_position_detected;
    public static final int positionRemembered = R.drawable.ekyc_position_remembered;
    public static final int quitIcon = R.drawable.ekyc_quit_icon;
    public static final int residenceCardIcon = R.drawable.ekyc_residence_card_icon;
    public static final int residenceCardNumber = R.drawable.ekyc_residence_card_number;
    public static final int residenceCardPrefix = R.drawable.ekyc_residence_card_prefix;
    public static final int residenceCardSuffix = R.drawable.ekyc_residence_card_suffix;
}
