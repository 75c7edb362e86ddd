/*
 * A card-reading screen that inflates a layout with a guideline view, a processing view and a next
 * button inside a scroll view. Callers can attach a next-button handler and a reading callback.
 * Unlike ChipMyNumberCardView it has no PIN input and saves no state of its own, and getNextInfo
 * yields no document target.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidOverlapActionFieldLayout;


import app.ekyc3.DocumentTarget;
import app.ekyc3.MynaReadingStep;
import app.ekyc3.ReadingCallback;

public class MynaMyNumberCardView extends RelativeLayout {

    public ReadingCallback viewUpdatedListener;

    public ScrollView scrollView;
    public MynaMyNumberCardGuidelineView guidelineView;
    public MynaMyNumberCardProcessingView processingView;
    public LiquidPositiveButton nextButton;

    public MynaReadingStep state;

    /**
     * Only the two-argument constructor inflates the layout. After this constructor or the
     * three-argument one, nextButton is null and setNextButtonListener throws.
     */
    public MynaMyNumberCardView(Context context) {
        super(context);
    }

    public MynaMyNumberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_myna_my_number_card, this, true);

        nextButton = (LiquidPositiveButton)findViewById(ViewIds.next_button);
        guidelineView = (MynaMyNumberCardGuidelineView)findViewById(ViewIds.myna_guideline_view);
        processingView = (MynaMyNumberCardProcessingView)findViewById(ViewIds.myna_processing_view);

        scrollView = (ScrollView)findViewById(ViewIds.myna_scroll_view);

        ((LiquidOverlapActionFieldLayout)findViewById(ViewIds.overlap_action_field_layout)).setFollowSizeView(findViewById(ViewIds.follow_size_view));

    }

    public MynaMyNumberCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextButtonListener(OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    public void setOnViewUpdatedListener(ReadingCallback listener) {
        viewUpdatedListener = listener;
    }

    /**
     * Returns null in every case, whatever state holds, so callers get no DocumentTarget from this
     * view.
     */
    public DocumentTarget getNextInfo() {
        return null;
    }
}
