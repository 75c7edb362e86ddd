/*
 * Wraps an inflated next-button layout and keeps its inner button and label in fields. Click
 * listeners go on the inner button rather than on this container. setEnabled gives the container,
 * button and label the same state together.
 */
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
        this(context, null);
    }

    public ChipNextButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipNextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.chipNextButton, this, true);
        // Every constructor comes here, so both fields are set however the view is built.
        nextButton = findViewById(ViewIds.chipNextButton);
        nextButtonText = (TextView)findViewById(ViewIds.chipNextButtonText);
    }

    public void setButtonListener(View.OnClickListener l) {
        // The container itself gets no listener, so only taps that land on the inner button reach
        // this one.
        nextButton.setOnClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This container, the inner button and the text all change state.
        super.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        nextButtonText.setEnabled(enabled);
    }
}
