package asia.liquidinc.ekyc.applicant.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Overlay with a centred spinner, shown while a result is being sent. Being clickable, it takes
 * the touches meant for the views below it while it is visible.
 */
public class ProgressOverlayView extends FrameLayout {
    public ProgressOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
