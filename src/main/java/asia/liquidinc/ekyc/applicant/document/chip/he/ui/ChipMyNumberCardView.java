/*
 * Hosts the My Number card chip screen. The two-argument constructor inflates it, finds the next
 * button, guideline, input-data and explanation views, registers itself as the input view's
 * next-button listener and ties the overlap layout to the follow-size view. getNextInfo builds a
 * MyNumberCardRequest from the entered data and a flag read from the input view's birthday field,
 * and save and restore keep the next button's enabled state.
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


import app.ekyc3.ChipStepInfo;
import app.ekyc3.DocumentElement;
import app.ekyc3.DocumentTarget;
import app.ekyc3.FlagTag;
import app.ekyc3.MyNumberCardRequest;
import app.ekyc3.ServiceBinding;

public class ChipMyNumberCardView extends RelativeLayout implements FlagTag {

    public LiquidPositiveButton nextButton;
    public ChipMyNumberReadGuidelineView readGuidelineView;
    public ChipMyNumberInputDataView inputDataView;
    public ChipMyNumberExplanationFirstView explanationFirstView;
    /**
     * Set from outside and dereferenced by getNextInfo, so it must be assigned first.
     */
    public ChipStepInfo currentStep;
    public ScrollView scrollView;
    public ServiceBinding viewUpdatedListener;

    /**
     * Skips inflation, so every view field stays null; the same holds for the three-argument
     * constructor.
     */
    public ChipMyNumberCardView(Context context) {
        super(context);
    }

    public ChipMyNumberCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_my_number_card_view, this, true);

        nextButton = findViewById(ViewIds.next_button);
        readGuidelineView = findViewById(ViewIds.my_number_read_guideline);
        inputDataView = findViewById(ViewIds.my_number_input_data);
        inputDataView.setChangeNextButtonStatusEvent(this);
        explanationFirstView = findViewById(ViewIds.my_number_explanation_first);
        scrollView = findViewById(ViewIds.my_number_scroll_view);

        final LiquidOverlapActionFieldLayout overlapLayout = findViewById(ViewIds.overlap_action_field);
        overlapLayout.setFollowSizeView(findViewById(ViewIds.follow_size_view));
    }

    public ChipMyNumberCardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        // Saved because the enabled state is set through this view at run time and is not part of
        // the layout.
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

    public DocumentTarget getNextInfo() {
        final DocumentTarget documentTarget;
        // Only the step with ordinal 1 builds a request from the input view; every other ordinal
        // returns null.
        switch (currentStep.ordinal()) {
            case 1:
                final String inputMyNumber = ChipMyNumberCardView .this .inputDataView.getInputData();
                currentStep.name();
                // The second request argument is the Japanese-era flag of inputDataView.birthday.
                final boolean useCardPin = ChipMyNumberCardView .this
                        .inputDataView
                        .birthday
                        .isWareki;
                documentTarget = new MyNumberCardRequest(inputMyNumber, useCardPin);
                break;

            default:
                documentTarget = null;
                break;
        }
        return documentTarget;
    }

    /**
     * Replaces any listener set earlier on the next button.
     */
    public void setNextButtonListener(OnClickListener onClickListener) {
        nextButton.setOnClickListener(onClickListener);
    }

    public void setOnMyNumberInputListener(DocumentElement driverLicenseInputListener) {
        final ChipMyNumberInputDataView inputDataView = this.inputDataView;
        // The null check lets this be called on an instance built without inflation, where it then
        // does nothing.
        if (inputDataView != null) {
            inputDataView.setOnMyNumberInputListener(driverLicenseInputListener);
        }
    }

    public void setOnViewUpdatedListener(ServiceBinding listener) {
        // Stored only; nothing in this class reads it.
        this.viewUpdatedListener = listener;
    }
}
