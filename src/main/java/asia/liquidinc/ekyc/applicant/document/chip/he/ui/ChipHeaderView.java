/*
 * Header bar with a back button, a title and a divider; only the two-argument constructor inflates
 * the layout and fills these fields, so with the other constructors they stay null.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChipHeaderView extends RelativeLayout {

    public ImageButton backButton;
    public TextView titleView;
    public View divider;

    public ChipHeaderView(Context context) {
        super(context);
    }

    public ChipHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_header_view, this, true);
        backButton = findViewById(ViewIds.back_button);
        titleView = findViewById(ViewIds.title);
        divider = findViewById(ViewIds.divider);
    }

    public ChipHeaderView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /** 戻るボタンのリスナをセット */
    public void setBackButtonListener(OnClickListener onClickListener) {
        // A view holds one click listener, so this replaces any set earlier.
        backButton.setOnClickListener(onClickListener);
    }
}
