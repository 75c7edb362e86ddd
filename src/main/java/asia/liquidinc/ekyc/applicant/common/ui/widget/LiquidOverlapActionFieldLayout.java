package asia.liquidinc.ekyc.applicant.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout that passes its size on to a follow view and consumes all touch events.
 */
public class LiquidOverlapActionFieldLayout
extends LinearLayout {
    /**
     * View that follows the size of this layout.
     */
    public View followSizeView;

    public LiquidOverlapActionFieldLayout(Context context) {
        this(context, null);
    }

    public LiquidOverlapActionFieldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiquidOverlapActionFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the size changes, propagate the new size to the follow view.
     * @param w Current width of the view.
     * @param h Current height of the view.
     * @param oldW Old width of the view.
     * @param oldH Old height of the view.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // With no follow view set, size changes are ignored.
        if (followSizeView == null) return;
        // The follow view must already have layout params, because they are read without a null
        // check.
        ViewGroup.LayoutParams layoutParams = this.followSizeView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        // Setting the params again makes the follow view lay out at the new size.
        this.followSizeView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the {@link #followSizeView}.
     * @param followSizeView The new view to follow the size.
     */
    public void setFollowSizeView(View followSizeView) {
        // The new view is not resized here; it only takes this layout's size at the next size
        // change.
        this.followSizeView = followSizeView;
        this.invalidate();
    }

    /**
     * Consume touch events.
     * @param event The touch event.
     * @return Always return true;
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true even for ACTION_DOWN keeps every gesture here, so views behind this
        // layout get no touches.
        return true;
    }

}
