/*
 * Inflates the take-picture button layout into itself, and the shorter constructors pass a null
 * attribute set and a zero default style down the chain.
 */
package asia.liquidinc.ekyc.applicant.common.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class TakePictureButtonView extends RelativeLayout {
    public TakePictureButtonView(Context context) {
        this(context, null);
    }

    public TakePictureButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePictureButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor comes here, so the view has its children however it is built.
        LayoutInflater.from(context).inflate(LayoutIds.takePictureButton, this, true);
    }
}
