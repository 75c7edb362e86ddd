/*
 * Subclass of AppCompatButton with no behaviour of its own, so layouts and styles can name it by
 * type; each constructor passes its arguments straight to the superclass.
 */
package asia.liquidinc.ekyc.applicant.common.ui.customizable.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The positive (main action) button of the verification screens and dialogs.
 */
public class LiquidPositiveButton extends AppCompatButton {

    public LiquidPositiveButton(Context context) {
        super(context);
    }

    public LiquidPositiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when inflating with a style attribute, which picks the theme attribute that supplies
     * default values.
     */
    public LiquidPositiveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
