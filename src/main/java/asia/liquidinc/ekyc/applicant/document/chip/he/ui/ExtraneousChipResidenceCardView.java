/*
 * Residence card chip screen that inflates the extraneousChipResidenceCardView layout and keeps
 * the next button, capture guideline, scroll view and progress panel as fields. onResult lets
 * another component enable or disable the next button. The host supplies the click listener and an
 * ExtraneousResidenceCardViewUpdatedListener through the setters. getNextInfo yields no target.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidOverlapActionFieldLayout;

import app.ekyc3.ChipGuideStep2;
import app.ekyc3.DocumentTarget;
import app.ekyc3.ExtraneousResidenceCardViewUpdatedListener;
import app.ekyc3.ResultCallback9;

public class ExtraneousChipResidenceCardView extends RelativeLayout
        implements ResultCallback9 {
    public LiquidPositiveButton nextButton;

    public ChipResidenceCardCaptureGuidelineView captureGuidelineView;

    public ScrollView scrollView;

    public ExtraneousChipProgressView progressView;

    public ChipGuideStep2 step;

    public ExtraneousResidenceCardViewUpdatedListener viewUpdatedListener;

    public ExtraneousChipResidenceCardView(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this two-argument constructor for XML, and it is the only one that
     * inflates the layout and fills the view fields.
     */
    public ExtraneousChipResidenceCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.extraneousChipResidenceCardView, this, true);

        nextButton = (LiquidPositiveButton) findViewById(ViewIds.nextButton);
        captureGuidelineView = (ChipResidenceCardCaptureGuidelineView) findViewById(ViewIds.residenceCardCaptureGuideline);
        scrollView = (ScrollView) findViewById(ViewIds.residenceCardScrollView);
        progressView = (ExtraneousChipProgressView) findViewById(ViewIds.extraneousChipProgress);
        ((LiquidOverlapActionFieldLayout) findViewById(ViewIds.overlapActionFieldLayout))
                .setFollowSizeView(findViewById(ViewIds.followSizeView));
    }

    public ExtraneousChipResidenceCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextButtonListener(final OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    /**
     * Dereferences step, so it must be set first; the result is always null.
     */
    public DocumentTarget getNextInfo() {
        step.ordinal();
        return null;
    }

    @Override
    public final void onResult(boolean enabled) {
        // Called by whatever holds this view as its ResultCallback9; it toggles only the enabled
        // state.
        nextButton.setEnabled(enabled);
    }

    public void setOnViewUpdatedListener(final ExtraneousResidenceCardViewUpdatedListener listener) {
        this.viewUpdatedListener = listener;
    }

}
