/*
 * A PIN field that validates each change and drives the card view's next button. Each text change
 * while the view is visible runs validateInput. It checks length, then an uppercase letter, then a
 * digit, shows the message for the first rule that fails, and sets the enabled state of the
 * ChipMyNumberCardView's next button. A toggle switches the field between masked and plain input
 * types, and the masked state is kept across recreation. The forgot-PIN link forwards its click to
 * the card view's listener.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa.ui;

import res.CardLayoutConstants;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.ekyc3.ChipReadingStep4;
import app.ekyc3.OnBoundsChanged;
import app.ekyc3.PinForgotListener;

public class ChipMyNumberInputDataView extends RelativeLayout implements TextWatcher {
    public EditText inputField;
    public TextView forgotPinButton;
    public TextView errorText;
    public ImageView maskToggle;

    /**
     * Must be a ChipMyNumberCardView before any text is typed, because validateInput casts it to
     * reach nextButton.
     */
    public OnBoundsChanged statusListener;
    public PinForgotListener pinForgotListener;
    /**
     * Result of the last validateInput run. It stays false until a PIN passes every rule.
     */
    public boolean inputValid = false;

    public ChipMyNumberInputDataView(Context context) {
        super(context);
    }
    
    public ChipMyNumberInputDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.view_chip_my_number_input_data, this, true);
        
        bindViews();
    }

    public ChipMyNumberInputDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindViews() {
        inputField = (EditText)findViewById(ViewIds.input_field);
        inputField.addTextChangedListener(this);
        // The ChipReadingStep4 filters act on input before validateInput sees the text.
        inputField.setFilters(ChipReadingStep4.FILTERS);

        maskToggle = (ImageView)findViewById(ViewIds.mask_toggle);
        forgotPinButton = (TextView)findViewById(ViewIds.forgot_pin_button);
        maskToggle.setOnClickListener(this::onMaskToggleClicked);
        forgotPinButton.setOnClickListener(this::onForgotPinClicked);

        errorText = (TextView)findViewById(ViewIds.error_text);
    }

    public void setChangeNextButtonStatusEvent(OnBoundsChanged listener) {
        this.statusListener = listener;
    }

    public void setPinForgotListener(PinForgotListener listener) {
        this.pinForgotListener = listener;
    }

    public String getInputData() {
        return inputField.getText().toString();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        // Masked is derived from the input type: anything other than the plain email-address
        // variation counts as masked, the same test onMaskToggleClicked uses.
        bundle.putBoolean("inputFieldMasked", inputField.getInputType() != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("super");
            setInputFieldMasked(bundle.getBoolean("inputFieldMasked"));
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while hidden are not validated, so the error text and next button keep their
        // last state.
        if(this.getVisibility() != VISIBLE) {
            return;
        }
        validateInput();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    public final void validateInput() {
        int errorTextId = 0;

        String text = inputField.getText().toString();
        // Empty input clears validity but leaves errorTextId at 0, so a blank field shows no
        // error.
        if(text == null || text.isEmpty()) {
            this.inputValid = false;
        } else if(text.length() < 6 || text.length() > 16) {
            this.inputValid = false;
            errorTextId = CardLayoutConstants.error_pin_length;
        } else if(!text.matches(".*[A-Z].*")) {
            this.inputValid = false;
            errorTextId = CardLayoutConstants.error_pin_no_uppercase;
        } else if(!text.matches(".*[0-9].*")) {
            this.inputValid = false;
            errorTextId = CardLayoutConstants.error_pin_no_digit;
        } else {
            this.inputValid = true;
        }

        // INVISIBLE rather than GONE keeps the error line's space in the layout, so hiding it does
        // not shift the views below.
        if(errorTextId == 0) {
            errorText.setVisibility(INVISIBLE);
        } else {
            errorText.setText(errorTextId);
            errorText.setVisibility(VISIBLE);
        }

        EditText editText = inputField;
        // Moves the cursor to the end of the text after each validation.
        editText.setSelection(editText.getText().length());

        ((ChipMyNumberCardView) statusListener).nextButton.setEnabled(this.inputValid);
    }

    /**
     * Inverts the current masked state, which is read from the input type.
     */
    public final void onMaskToggleClicked(View v) {
        boolean isMasked = inputField.getInputType() != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        setInputFieldMasked(!isMasked);
    }

    /**
     * Masked uses a text password type, and unmasked uses the email-address variation, which is
     * the value the save and toggle code compare against.
     */
    private void setInputFieldMasked(boolean masked) {
        if (masked) {
            maskToggle.setImageResource(DrawableIds.ic_input_masked);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            maskToggle.setImageResource(DrawableIds.ic_input_unmasked);
            inputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    /**
     * Acts only when the PIN-forgot listener is set and the card view holds a forgot-PIN click
     * listener. The listener must be a ChipMyNumberCardView for the cast.
     */
    public final void onForgotPinClicked(View v) {
        if(this.pinForgotListener != null) {
            OnClickListener listener = ((ChipMyNumberCardView) this.pinForgotListener).pinForgotButtonListener;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

}
