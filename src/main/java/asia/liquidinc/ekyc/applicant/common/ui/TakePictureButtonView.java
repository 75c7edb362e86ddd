package asia.liquidinc.ekyc.applicant.common.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class TakePictureButtonView extends RelativeLayout {
    public TakePictureButtonView(Context context) {
        super(context);
    }

    public TakePictureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor inflates the layout, so a view built from code with the other
        // constructors has no children.
        LayoutInflater.from(context).inflate(LayoutIds.takePictureButton, this, true);
    }

    public TakePictureButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
