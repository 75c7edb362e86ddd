/*
 * Lists the two requests of the agreement exchange. Each constant carries an endpoint path and a
 * numeric code, which it exposes through ChipStateQuery.
 */
package app.ekyc3;

public enum AgreementStep implements ChipStateQuery {
    START("/applicant_agreements", 1),
    AGREE("/applicant_agreements/agree", 3);

    public final String path;
    public final int code;

    AgreementStep(String path, int code) {
        this.path = path;
        this.code = code;
    }

    @Override
    public final String getLabel() {
        return this.path;
    }

    @Override
    public final int getIndex() {
        return this.code;
    }

    @Override
    public final int getCount() {
        // A literal 2 that equals the number of constants declared here. It is not derived from
        // values(), so it must be changed by hand when a step is added.
        return 2;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isReady() {
        return true;
    }
}
