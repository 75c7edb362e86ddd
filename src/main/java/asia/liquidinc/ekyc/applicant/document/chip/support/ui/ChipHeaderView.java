/*
 * Header bar with a back button, a title and a divider. Only the two-argument constructor inflates
 * the layout and binds the three fields.
 */
package asia.liquidinc.ekyc.applicant.document.chip.support.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Chip read position detection header view
 */

public class ChipHeaderView extends RelativeLayout {

    /** Back button */
    public ImageButton backButton;

    /** Title display text view */
    public TextView titleView;

    /** Divider view */
    public View divider;

    /**
     * Does not inflate the layout, so the fields stay null and setBackButtonListener cannot be
     * used on such an instance.
     */
    public ChipHeaderView(Context context) {
        super(context);
    }

    public ChipHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.chip_header, this, true);

        backButton = findViewById(ViewIds.back_button);
        titleView = findViewById(ViewIds.title_text);
        divider = findViewById(ViewIds.header_divider);
    }

    public ChipHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Back button click listener settings
     * @param listener listener to set
     */
    public void setBackButtonListener(OnClickListener listener) {
        // Requires the view to have been built through the attribute constructor, which binds
        // backButton.
        backButton.setOnClickListener(listener);
    }

}
