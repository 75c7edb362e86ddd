package asia.liquidinc.ekyc.applicant.document.chip.common.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChipNextButtonView extends RelativeLayout {
    public View nextButton;
    public TextView nextButtonText;

    public ChipNextButtonView(Context context) {
        super(context);
    }

    public ChipNextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.chipNextButton, this, true);
        // These fields are set only in the XML constructor; with the other constructors they stay
        // null and both methods below throw.
        nextButton = findViewById(ViewIds.chipNextButton);
        nextButtonText = (TextView)findViewById(ViewIds.chipNextButtonText);
    }

    public ChipNextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonListener(View.OnClickListener l) {
        nextButton.setOnClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so only the inner button and text change state, not this
        // container.
        nextButton.setEnabled(enabled);
        nextButtonText.setEnabled(enabled);
    }
}
