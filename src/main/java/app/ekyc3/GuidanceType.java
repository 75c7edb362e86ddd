package app.ekyc3;

import jp.co.minetro.epossupportapp.R;

import res.PageResources;

/**
 * Guidance toast shown on the document capture screen when a side's capture needs a hint. The
 * passport pages show their own title, hint, description and icon (the third page those of the
 * first); general cards and books have one message each.
 */
public enum GuidanceType {
    PASSPORT_FIRST(new ToastState(OutlineStyle.STANDARD, R.string.ekyc_passport_title, R.string.ekyc_passport_hint, R.string.ekyc_passport_description, R.drawable.ekyc_passport_icon)),
    PASSPORT_SECOND(new ToastState(OutlineStyle.STANDARD, R.string.ekyc_passport_second_title, R.string.ekyc_passport_second_hint, R.string.ekyc_passport_second_description, R.drawable.ekyc_passport_second_icon)),
    PASSPORT_THIRD(new ToastState(OutlineStyle.STANDARD, R.string.ekyc_passport_title, R.string.ekyc_passport_hint, R.string.ekyc_passport_description, R.drawable.ekyc_passport_icon)),
    GENERAL_CARD(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalCardGuidance, 0, 0)),
    GENERAL_BOOK_PAGE(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalBookPageGuidance, 0, 0)),
    GENERAL_BOOK_THICKNESS(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalBookThicknessGuidance, 0, 0));

    public final ToastState message;

    GuidanceType(ToastState message) {
        this.message = message;
    }
}
