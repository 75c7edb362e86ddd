/*
 * Describes a fixed request that confirms one applicant. The label is a confirm path built from
 * the applicant id, and the enabled, count, index and ready answers are constants.
 */
package app.ekyc3;

import java.util.Locale;

public final class ChipConfirmRequest implements ChipStateQuery {
    public final String path;

    public ChipConfirmRequest(String id) {
        // For id "abc" the path is "/applicants/abc/confirm". Locale.ENGLISH fixes the formatting
        // locale regardless of the device setting.
        this.path = String.format(Locale.ENGLISH, "/applicants/%s/confirm", id);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final int getIndex() {
        return 3;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final String getLabel() {
        return this.path;
    }
}
