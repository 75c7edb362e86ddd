/*
 * Lists endpoint paths, each paired with a version number and a flag for whether the request needs
 * authentication. It also exposes them through ChipStateQuery: the path serves as the label, the
 * version as the index and the auth flag as readiness.
 */
package app.ekyc3;

public enum ApiEndpoint implements ChipStateQuery {
    DOC_INIT("/id_doc_photos/init", 1, true),
    DOC_IMAGE("/id_doc_photos/image", 1, true),
    DOC_VERIFICATION("/id_doc_photos/verification", 2, false),
    CHALLENGE_CODE("/challenge", 1, true),
    DOC_DRIVERS_LICENSE_IC("/id_doc_photos/drivers_license_ic", 1, true),
    DOC_MY_NUMBER_CARD_IC("/id_doc_photos/my_number_card_ic", 1, true),
    DOC_RESIDENCE_CARD_IC("/id_doc_photos/residence_card_ic", 1, true);

    public final String path;
    public final int version;
    public final boolean authRequired;

    ApiEndpoint(String str, int i, boolean isNeedAuth) {
        this.path = str;
        this.version = i;
        this.authRequired = isNeedAuth;
    }

    /**
     * Readiness mirrors authRequired, so DOC_VERIFICATION is the only constant that reports false.
     */
    @Override
    public boolean isReady() {
        return this.authRequired;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        // This is fixed at 2 for every constant and does not depend on version.
        return 2;
    }

    @Override
    public int getIndex() {
        return this.version;
    }

    @Override
    public String getLabel() {
        return this.path;
    }
}
