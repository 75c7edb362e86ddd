/*
 * A header bar that inflates its layout into itself and exposes the back button, title and
 * separator views, so callers can attach a back handler or change the title.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChipHeaderView extends RelativeLayout  {

	public ImageButton backButton;
    public TextView titleText;
    public View separator;

	/**
	 * Inflates nothing, so all three view fields stay null and setBackButtonListener throws. The
	 * three-argument constructor behaves the same, and only the two-argument one binds the views.
	 */
	public ChipHeaderView(Context context) {
        super(context);
    }
	
	public ChipHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_chip_header, this, true);
        backButton = (ImageButton)findViewById(ViewIds.back_button);
        titleText = (TextView)findViewById(ViewIds.title_text);
        separator = findViewById(ViewIds.separator);
    }
	
	public void setBackButtonListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
    }

	public ChipHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
