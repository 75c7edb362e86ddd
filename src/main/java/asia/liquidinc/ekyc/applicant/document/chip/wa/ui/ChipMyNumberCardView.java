/*
 * A PIN-entry screen that inflates a layout holding guideline, explanation and input sub-views
 * plus a next button. It registers itself with the input view as both its bounds listener and its
 * PIN-forgot listener. Through that link the input view enables or disables nextButton as the PIN
 * validates, and it reaches pinForgotButtonListener when its forgot link is tapped. The button's
 * enabled state is kept across recreation in the saved-state bundle. getNextInfo turns the entered
 * PIN into a DocumentTarget.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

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


import app.ekyc3.ChipReadingStep4;
import app.ekyc3.DocumentTarget;
import app.ekyc3.DocumentType;
import app.ekyc3.OnBoundsChanged;
import app.ekyc3.PinForgotListener;
import app.ekyc3.ResultMarker;

public class ChipMyNumberCardView extends RelativeLayout implements OnBoundsChanged, PinForgotListener {
    
	public ResultMarker viewUpdatedListener;
    
	public ScrollView scrollView;
    public ChipMyNumberReadGuidelineView readGuidelineView;
    public ChipMyNumberExplanationFirstView explanationView;
    public ChipMyNumberInputDataView inputDataView;
    public LiquidPositiveButton nextButton;
    /**
     * Read by ChipMyNumberInputDataView when its forgot-PIN link is clicked. While it is null,
     * that click does nothing.
     */
    public OnClickListener pinForgotButtonListener;
    
    public ChipReadingStep4 state;
    
    public ChipMyNumberCardView(Context context) {
    	super(context);
    }
    
    public ChipMyNumberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_chip_my_number_card, this, true);
        
        nextButton = (LiquidPositiveButton)findViewById(ViewIds.next_button);
		readGuidelineView = (ChipMyNumberReadGuidelineView)findViewById(ViewIds.read_guideline_view);
        inputDataView = (ChipMyNumberInputDataView)findViewById(ViewIds.input_data_view);
        // The input view casts both listeners back to ChipMyNumberCardView to reach nextButton and
        // pinForgotButtonListener, so they must be this view.
        inputDataView.setChangeNextButtonStatusEvent(this);
        inputDataView.setPinForgotListener(this);
        explanationView = (ChipMyNumberExplanationFirstView)findViewById(ViewIds.explanation_view);

        scrollView = (ScrollView)findViewById(ViewIds.scroll_view);
        
        ((LiquidOverlapActionFieldLayout)findViewById(ViewIds.overlap_action_field_layout)).setFollowSizeView(findViewById(ViewIds.follow_size_view));

    }

    /**
     * Like the one-argument constructor, this inflates nothing, so the child view fields stay
     * null.
     */
    public ChipMyNumberCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinForgotButtonListener(OnClickListener listener) {
    	this.pinForgotButtonListener = listener;
    }

	public void setNextButtonListener(OnClickListener listener) {
		nextButton.setOnClickListener(listener);
    }
    
    public void setOnViewUpdatedListener(ResultMarker listener) {
    	viewUpdatedListener = listener;
    }
    
    /**
     * Wraps the superclass state under "super" and adds the next button's enabled flag.
     * onRestoreInstanceState reads the same two keys back.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putBoolean("nextButtonEnabled", nextButton.isEnabled());
        return bundle;
    }
    
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle did not come from onSaveInstanceState above, so it goes to
        // the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("super");
            nextButton.setEnabled(bundle.getBoolean("nextButtonEnabled"));
        }
        
        super.onRestoreInstanceState(state);
    }

    public DocumentTarget getNextInfo() {
        // Depends on ChipReadingStep4 declaration order: only the constant at ordinal 1 yields a
        // target. state must be set first, or this throws.
        if(this.state.ordinal() != 1) {
            return null;
        }
        DocumentType type = DocumentType.MY_NUMBER_CARD;
        this.state.name();
        // The PIN is the raw text of the input field and is not checked here. validateInput only
        // controls whether the next button is enabled.
        String pin = inputDataView.getInputData();

        return new DocumentTarget(type, pin);
    }
}
