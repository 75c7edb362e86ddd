/*
 * Shows either the capture guideline and next button or a progress panel, depending on the current
 * ChipGuideStep, using the extraneousChipResidenceCardView layout. applyStep switches visibility
 * and the button text on every call. Only when the step actually changes does it record the new
 * step, scroll back to the top and notify the ResultCallback listener, so that listener must be
 * set before the first such change. onResult lets another component enable or disable the next
 * button, and getNextInfo yields no target.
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

import java.util.Objects;

import app.ekyc3.ChipGuideStep;
import app.ekyc3.DocumentTarget;
import app.ekyc3.ResultCallback;
import app.ekyc3.ResultCallback9;

public class ExtraneousChipPermanentView extends RelativeLayout
        implements ResultCallback9 {
    public final LiquidPositiveButton nextButton;

    public final ChipResidenceCardCaptureGuidelineView captureGuidelineView;

    public final ScrollView scrollView;

    public final ExtraneousChipProgressView progressView;

    public ChipGuideStep step;

    public ResultCallback stepListener;

    public ExtraneousChipPermanentView(final Context context) {
        // Both shorter constructors chain to the three-argument one, so the layout and the final
        // fields are set on every path.
        this(context, null);
    }

    public ExtraneousChipPermanentView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraneousChipPermanentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutIds.extraneousChipResidenceCardView, this, true);

        nextButton = (LiquidPositiveButton) findViewById(ViewIds.nextButton);
        captureGuidelineView = (ChipResidenceCardCaptureGuidelineView) findViewById(ViewIds.residenceCardCaptureGuideline);
        scrollView = (ScrollView) findViewById(ViewIds.residenceCardScrollView);
        progressView = (ExtraneousChipProgressView) findViewById(ViewIds.extraneousChipProgress);
        ((LiquidOverlapActionFieldLayout) findViewById(ViewIds.overlapActionFieldLayout))
                .setFollowSizeView(findViewById(ViewIds.followSizeView));
    }

    public void setNextButtonListener(final OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    @Override
    public final void onResult(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setOnViewUpdatedListener(final ResultCallback listener) {
        this.stepListener = listener;
    }

    public final void applyStep(ChipGuideStep state) {
        // A null step throws NullPointerException before any view is touched.
        Objects.requireNonNull(state);
        // The guideline and button show only on the capture guideline step; other steps show progress
        if (state == ChipGuideStep.CHIP_CAPTURE_GUIDELINE) {
            captureGuidelineView.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
        } else {
            captureGuidelineView.setVisibility(GONE);
            // INVISIBLE, unlike GONE, keeps the button's space in the layout while progress is
            // shown.
            nextButton.setVisibility(INVISIBLE);
            progressView.setVisibility(VISIBLE);
        }
        // The button text comes from the step's guideResId and is reapplied even when the same
        // step is applied again.
        nextButton.setText(state.guideResId);

        // Applying the same step twice neither scrolls nor notifies; the first call always counts
        // as a change, because step starts as null.
        if (this.step != state) {
            this.step = state;
            scrollView.scrollTo(0, 0);
            stepListener.onResult(state);
        }
    }

    public DocumentTarget getNextInfo() {
        return null;
    }
}
