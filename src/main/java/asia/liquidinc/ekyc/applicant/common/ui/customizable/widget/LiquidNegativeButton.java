package asia.liquidinc.ekyc.applicant.common.ui.customizable.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The negative (cancel or secondary action) button of the verification screens and dialogs.
 */
public class LiquidNegativeButton extends AppCompatButton {

    public LiquidNegativeButton(Context context) {
        super(context);
    }

    public LiquidNegativeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiquidNegativeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
