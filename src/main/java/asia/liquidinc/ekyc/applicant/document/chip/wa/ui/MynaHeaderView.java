/*
 * A header bar that inflates its layout and exposes the back button and title, so callers can
 * attach a back handler or change the title.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MynaHeaderView extends RelativeLayout {

    public ImageButton backButton;
    public TextView titleText;

    public MynaHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_myna_header, this, true);

        backButton = (ImageButton)findViewById(ViewIds.back_button);
        titleText = (TextView)findViewById(ViewIds.title_text);
    }

    public void setBackButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Inflates nothing, so backButton stays null and setBackButtonListener throws if called after
     * this constructor.
     */
    public MynaHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
