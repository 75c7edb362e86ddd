/*
 * Supplies the fixed layout and view ids that BaseReviewScreenFragment asks for, tying its review
 * screen to one layout and the views in it.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

public class ChipVerificationLayoutConfig extends BaseReviewScreenFragment {
    @Override
    public final int getDisabledButtonId() {
        return ViewIds.disabledButton;
    }
    @Override
    public final int getLayoutId() {
        return LayoutIds.reviewScreen;
    }
    @Override
    public final int getRetakeButtonId() {
        return ViewIds.retakeButton;
    }
    @Override
    public final int getFollowSizeViewId() {
        return ViewIds.followSizeView;
    }
    @Override
    public final int getImageViewId() {
        return ViewIds.imageView;
    }
    @Override
    public final int getProgressOverlayId() {
        return ViewIds.progressOverlay;
    }
    @Override
    public final int[] getCheckBoxIds() {
        // Returns a new two-element array on every call, with the first checkbox id before the
        // second.
        return new int[] { ViewIds.firstCheckBox, ViewIds.secondCheckBox };
    }
    @Override
    public final int getOverlapLayoutId() {
        return ViewIds.overlapLayout;
    }
}
