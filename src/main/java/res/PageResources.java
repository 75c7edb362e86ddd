/*
 * Holds dimension and string ids for the identity-verification screens as int constants copied
 * from the R class.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class PageResources {
    /**
     * The passport fields hold dimension ids. Each one shares its id with the passportSecond field
     * of the same suffix, so a change to one of those dimens shows under both names.
     */
    public static final int passportDescription = R.dimen.ekyc_passport_frame_margin_vertical;
    public static final int passportHint = R.dimen.ekyc_passport_frame_margin_horizontal;
    public static final int passportIcon = R.dimen.ekyc_passport_frame_height;
    public static final int passportSecondDescription = R.dimen.ekyc_passport_frame_margin_vertical;
    public static final int passportSecondHint = R.dimen.ekyc_passport_frame_margin_horizontal;
    public static final int passportSecondIcon = R.dimen.ekyc_passport_frame_height;
    public static final int passportSecondTitle = R.dimen.ekyc_passport_frame_width;
    public static final int passportTitle = R.dimen.ekyc_passport_frame_width;
    /**
     * The three guidance fields are string ids.
     */
    public static final int generalCardGuidance = R.string.ekyc_guidance_general_card;
    public static final int generalBookPageGuidance = R.string.ekyc_guidance_general_book_page;
    public static final int generalBookThicknessGuidance = R.string.ekyc_guidance_general_book_thickness;
}
