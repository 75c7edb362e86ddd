/*
 * Two flow categories, first and later, each pairing its own FaceGuideConfig category with the
 * same CardLayoutConstants flags value.
 */
package app.ekyc3;

import res.CardLayoutConstants;
import res.FaceGuideConfig;

public enum FlowCategory {
    FIRST(FaceGuideConfig.firstCategory, CardLayoutConstants.flags),
    SECOND_OR_LATER(FaceGuideConfig.laterCategory, CardLayoutConstants.flags);

    public final int category;
    public final int flags;

    private FlowCategory(int category, int flags) {
        this.category = category;
        this.flags = flags;
    }
}
