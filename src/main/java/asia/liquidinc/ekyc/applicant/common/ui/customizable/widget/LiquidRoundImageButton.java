/*
 * Subclass of AppCompatImageButton with no behaviour of its own, so layouts and styles can name it
 * by type; each constructor passes its arguments straight to the superclass.
 */
package asia.liquidinc.ekyc.applicant.common.ui.customizable.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The round image button of the capture screens (the shutter button).
 */
public class LiquidRoundImageButton extends AppCompatImageButton {

    public LiquidRoundImageButton(Context context) {
        super(context);
    }

    public LiquidRoundImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when inflating with a style attribute, which picks the theme attribute that supplies
     * default values.
     */
    public LiquidRoundImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
