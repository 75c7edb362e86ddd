/*
 * Screen for the chip step of a special permanent resident certificate, built from residence-card
 * guideline, explanation, input and capture subviews inflated from one layout. The input subview
 * calls back through onResult to enable or disable the next button, and that enabled flag is kept
 * across recreation in a Bundle. When the step is at ordinal 1, getNextInfo pairs the certificate
 * document type with the PIN taken from the input subview. The host supplies the click listener
 * and the forwarded listeners through the setters.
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

import app.ekyc3.ChipGuideStep;
import app.ekyc3.DocumentTarget;
import app.ekyc3.DocumentType;
import app.ekyc3.MessageSink;
import app.ekyc3.ResultCallback9;
import app.ekyc3.OnViewUpdatedListener;

public class ChipPermanentView extends RelativeLayout
        implements ResultCallback9 {
    public final LiquidPositiveButton nextButton;

    public final LiquidChipResidenceCardReadingGuidelineView readingGuidelineView;

    public final LiquidChipResidenceCardExplanationFirstView explanationFirstView;

    public final LiquidChipResidenceCardInputDataView inputDataView;

    public final ChipResidenceCardCaptureGuidelineView captureGuidelineView;

    public final ScrollView scrollView;

    public ChipGuideStep step;

    public OnViewUpdatedListener viewUpdatedListener;

    /**
     * The shorter constructors chain to the three-argument one, so the layout is inflated and the
     * final fields are assigned whichever constructor is used.
     */
    public ChipPermanentView(final Context context) {
        this(context, null);
    }

    public ChipPermanentView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipPermanentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutIds.chipPermanentView, this, true);

        nextButton = (LiquidPositiveButton) findViewById(ViewIds.nextButton);
        readingGuidelineView = (LiquidChipResidenceCardReadingGuidelineView) findViewById(ViewIds.permanentReadingGuideline);
        explanationFirstView = (LiquidChipResidenceCardExplanationFirstView) findViewById(ViewIds.permanentExplanationFirst);
        inputDataView = (LiquidChipResidenceCardInputDataView) findViewById(ViewIds.permanentInputData);
        // Registers this view as the input subview's callback, so onResult drives the next
        // button's enabled state from then on.
        inputDataView.setChangeNextButtonStatus(this);
        captureGuidelineView = (ChipResidenceCardCaptureGuidelineView) findViewById(ViewIds.permanentCaptureGuideline);
        scrollView = (ScrollView) findViewById(ViewIds.permanentScrollView);
        ((LiquidOverlapActionFieldLayout) findViewById(ViewIds.overlapActionFieldLayout))
                .setFollowSizeView(findViewById(ViewIds.followSizeView));
    }

    public void setNextButtonListener(final OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    /**
     * Needs step to be set, because it is dereferenced; every other step returns null.
     */
    public DocumentTarget getNextInfo() {
        // Only the step at ordinal 1 yields a target for the next screen
        if (step.ordinal() != 1) {
            return null;
        }
        DocumentType documentType = DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE;
        step.name();
        // The PIN is read from the input subview at call time, not cached.
        String residenceCardInputPin = inputDataView.getResidenceCardInputPin();
        return new DocumentTarget(documentType, residenceCardInputPin);
    }

    @Override
    public final void onResult(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Only the next button's enabled flag is stored here; step and listeners are not saved.
        Bundle s = new Bundle();
        s.putParcelable("super", super.onSaveInstanceState());
        s.putBoolean("nextButtonEnabled", this.nextButton.isEnabled());
        return s;
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // A state that is not a Bundle goes straight to the superclass, and the button is left
        // unchanged.
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle s = (Bundle) state;
            superState = s.getParcelable("super");
            this.nextButton.setEnabled(s.getBoolean("nextButtonEnabled"));
        }
        super.onRestoreInstanceState(superState);
    }

    public void setOnViewUpdatedListener(final OnViewUpdatedListener listener) {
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
