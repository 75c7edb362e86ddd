package app.ekyc3;

import res.PageResources;

/**
 * Guidance toast shown on the document capture screen when a side's capture needs a hint. The
 * passport pages reuse their page texts (the third page those of the first); general cards and
 * books have one message each.
 */
public enum GuidanceType {
    PASSPORT_FIRST(new ToastState(OutlineStyle.STANDARD, PageResources.passportTitle, PageResources.passportHint, PageResources.passportDescription, PageResources.passportIcon)),
    PASSPORT_SECOND(new ToastState(OutlineStyle.STANDARD, PageResources.passportSecondTitle, PageResources.passportSecondHint, PageResources.passportSecondDescription, PageResources.passportSecondIcon)),
    PASSPORT_THIRD(new ToastState(OutlineStyle.STANDARD, PageResources.passportTitle, PageResources.passportHint, PageResources.passportDescription, PageResources.passportIcon)),
    GENERAL_CARD(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalCardGuidance, 0, 0)),
    GENERAL_BOOK_PAGE(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalBookPageGuidance, 0, 0)),
    GENERAL_BOOK_THICKNESS(new ToastState(OutlineStyle.STANDARD, 0, PageResources.generalBookThicknessGuidance, 0, 0));

    public final ToastState message;

    GuidanceType(ToastState message) {
        this.message = message;
    }
}
