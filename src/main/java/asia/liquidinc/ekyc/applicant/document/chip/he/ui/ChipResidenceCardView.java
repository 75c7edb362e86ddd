/*
 * Residence card chip screen built from guideline, explanation, input and capture subviews
 * inflated from one layout. The input subview reports through onResult whether the next button may
 * be enabled, and that flag is saved and restored through a Bundle. At step ordinal 1, getNextInfo
 * pairs the RESIDENCE_CARD type with the PIN read from the input subview. The host supplies the
 * click listener, a ScreenTag listener and a forwarded input listener through the setters.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidOverlapActionFieldLayout;

import app.ekyc3.ChipGuideStep2;
import app.ekyc3.DocumentTarget;
import app.ekyc3.DocumentType;
import app.ekyc3.MessageSink;
import app.ekyc3.ResultCallback9;
import app.ekyc3.ScreenTag;

public class ChipResidenceCardView extends RelativeLayout
        implements ResultCallback9 {
    public LiquidPositiveButton nextButton;

    public LiquidChipResidenceCardReadingGuidelineView readingGuidelineView;

    public LiquidChipResidenceCardExplanationFirstView explanationFirstView;

    public LiquidChipResidenceCardInputDataView inputDataView;

    public ChipResidenceCardCaptureGuidelineView captureGuidelineView;

    public ScrollView scrollView;

    public ChipGuideStep2 step;

    public ScreenTag viewUpdatedListener;

    public ChipResidenceCardView(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this two-argument constructor for XML layouts, and it is the only
     * constructor that inflates the layout and looks up the subviews.
     */
    public ChipResidenceCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.chipResidenceCardView, this, true);

        nextButton = (LiquidPositiveButton) findViewById(ViewIds.nextButton);
        readingGuidelineView = (LiquidChipResidenceCardReadingGuidelineView) findViewById(ViewIds.residenceCardReadingGuideline);
        explanationFirstView = (LiquidChipResidenceCardExplanationFirstView) findViewById(ViewIds.residenceCardExplanationFirst);
        inputDataView = (LiquidChipResidenceCardInputDataView) findViewById(ViewIds.residenceCardInputData);
        // From here on, the input subview's onResult calls toggle the next button.
        inputDataView.setChangeNextButtonStatus(this);
        captureGuidelineView = (ChipResidenceCardCaptureGuidelineView) findViewById(ViewIds.residenceCardCaptureGuideline);
        scrollView = (ScrollView) findViewById(ViewIds.residenceCardScrollView);
        ((LiquidOverlapActionFieldLayout) findViewById(ViewIds.overlapActionFieldLayout))
                .setFollowSizeView(findViewById(ViewIds.followSizeView));
    }

    public ChipResidenceCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextButtonListener(final OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    /**
     * Dereferences step, so it must be set first; any step other than ordinal 1 returns null.
     */
    public DocumentTarget getNextInfo() {
        // Only the step at ordinal 1 yields a target for the next screen
        if (step.ordinal() != 1) {
            return null;
        }
        DocumentType documentType = DocumentType.RESIDENCE_CARD;
        step.name();
        String residenceCardInputPin = inputDataView.getResidenceCardInputPin();
        return new DocumentTarget(documentType, residenceCardInputPin);
    }

    @Override
    public final void onResult(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Only the next button's enabled flag is saved, under keys that onRestoreInstanceState
        // reads back.
        Bundle s = new Bundle();
        s.putParcelable("super", super.onSaveInstanceState());
        s.putBoolean("nextButtonEnabled", this.nextButton.isEnabled());
        return s;
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // A state that is not a Bundle passes through unchanged.
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle s = (Bundle) state;
            superState = s.getParcelable("super");
            this.nextButton.setEnabled(s.getBoolean("nextButtonEnabled"));
        }
        super.onRestoreInstanceState(superState);
    }

    public void setOnViewUpdatedListener(final ScreenTag listener) {
        this.viewUpdatedListener = listener;
    }

    /**
     * Forwarding is skipped when inputDataView is null.
     */
    public void setOnResidenceInputListener(final MessageSink listener) {
        if (this.inputDataView != null) {
            this.inputDataView.setOnResidenceInputListener(listener);
        }
    }

}
