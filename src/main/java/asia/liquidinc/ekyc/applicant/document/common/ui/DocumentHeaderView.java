/*
 * Header bar for the document screens. It inflates its layout and exposes the back button, texts,
 * divider and progress container as public fields for the owning screen to fill in.
 */
package asia.liquidinc.ekyc.applicant.document.common.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DocumentHeaderView extends RelativeLayout {
    public DocumentHeaderView(Context context) { super(context); }

    /**
     * As in the other views, only this constructor inflates the layout and binds the fields, so
     * setBackButtonListener needs a view built through it.
     */
    public DocumentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.documentHeaderView, this, true);
        backButton = (ImageButton) findViewById(ViewIds.backButton);
        titleText = (TextView) findViewById(ViewIds.titleText);
        divider = findViewById(ViewIds.divider);
        subtitleText = (TextView) findViewById(ViewIds.subtitleText);
        stepText = (TextView) findViewById(ViewIds.stepText);
        hintText = (TextView) findViewById(ViewIds.hintText);
        counterText = (TextView) findViewById(ViewIds.counterText);
        progressContainer = (LinearLayout) findViewById(ViewIds.progressContainer);
    }

    public DocumentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ImageButton backButton;
    public TextView titleText;
    public View divider;
    public TextView subtitleText;
    public TextView stepText;
    public TextView hintText;
    public TextView counterText;
    public LinearLayout progressContainer;

    /**
     * A View keeps a single click listener, so this call replaces any listener set earlier on the
     * back button.
     */
    public void setBackButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
