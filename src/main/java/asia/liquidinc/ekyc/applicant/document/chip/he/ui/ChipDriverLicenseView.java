/*
 * Hosts the driver-licence chip screen. The two-argument constructor inflates it, finds the next
 * button, guideline, explanation and PIN input views, registers itself as the PIN view's
 * next-button listener and ties the overlap layout to the follow-size view. getNextInfo turns the
 * current step and entered PIN into a DocumentTarget, and save and restore keep the next button's
 * enabled state.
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


import app.ekyc3.ChipReadingStep;
import app.ekyc3.DocumentTarget;
import app.ekyc3.DocumentType;
import app.ekyc3.Tag5;
import app.ekyc3.Marker3;
import ekyc.NextButtonStatusListener;

public class ChipDriverLicenseView extends RelativeLayout implements NextButtonStatusListener {

    public LiquidPositiveButton nextButton;
    public ChipDriverLicenseReadGuidelineView readGuidelineView;
    public ChipDriverLicenseExplanationFirstView explanationFirstView;
    public ChipDriverLicenseInputPinView inputPinView;
    /**
     * Set from outside; getNextInfo dereferences it, so it must be assigned first.
     */
    public ChipReadingStep currentStep;
    public ScrollView scrollView;
    public Marker3 viewUpdatedListener;

    /**
     * Only the two-argument constructor inflates the layout; with this one and the three-argument
     * one every view field stays null.
     */
    public ChipDriverLicenseView(Context context) {
        super(context);
    }

    public ChipDriverLicenseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_driver_license_view, this, true);

        nextButton = findViewById(ViewIds.next_button);
        readGuidelineView = findViewById(ViewIds.driver_license_read_guideline);
        explanationFirstView = findViewById(ViewIds.driver_license_explanation_first);
        inputPinView = findViewById(ViewIds.driver_license_input_pin);
        inputPinView.setChangeNextButtonStatusEvent(this);
        scrollView = findViewById(ViewIds.driver_license_scroll_view);
        final LiquidOverlapActionFieldLayout overlapLayout = findViewById(ViewIds.overlap_action_field);
        overlapLayout.setFollowSizeView(findViewById(ViewIds.follow_size_view));
    }

    public ChipDriverLicenseView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        // The enabled state is saved because it comes from the PIN fields through updateNextButton
        // and not from the layout.
        final boolean isNextButtonEnabled = nextButton.isEnabled();
        state.putBoolean("nextButtonEnabled", isNextButtonEnabled);

        return state;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle savedState = (Bundle) state;
            final Parcelable superState = savedState.getParcelable("super");
            // A missing key reads as false, leaving the button disabled.
            nextButton.setEnabled(savedState.getBoolean("nextButtonEnabled"));
            state = superState;
        }
        super.onRestoreInstanceState(state);
    }

    public DocumentTarget getNextInfo(){
        final DocumentTarget documentTarget;
        // Only the step with ordinal 1 builds a target, pairing DRIVER_LICENSE with the joined
        // PIN, so '1234' and '5678' give '12345678'; every other ordinal returns null.
        switch (currentStep.ordinal()){
            case 1:
                final String inputData = inputPinView.getInputData();
                currentStep.name();
                documentTarget = new DocumentTarget(DocumentType.DRIVER_LICENSE, inputData);
                break;

            default:
                documentTarget = null;
                break;
        }
        return documentTarget;
    }

    /** 次へ進むボタンのリスナをセット */
    public void setNextButtonListener(OnClickListener listener){
        nextButton.setOnClickListener(listener);
    }

    public void setOnDriverLicenseInputListener(Tag5 listener) {
        // Forwarded to the PIN view, which holds the listener.
        inputPinView.setOnDriverLicenseInputListener(listener);
    }

    public void setOnViewUpdatedListener(Marker3 listener) {
        // Stored only; nothing in this class calls it.
        this.viewUpdatedListener = listener;
    }
}
