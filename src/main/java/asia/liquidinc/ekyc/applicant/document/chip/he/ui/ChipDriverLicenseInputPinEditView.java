/*
 * Wraps a numeric EditText and an image button that toggles whether the digits are masked. Mask
 * state is not kept in a field but read back from the input type, where anything other than plain
 * TYPE_CLASS_NUMBER counts as masked. The save and restore pair carries the text and that mask
 * flag through a Bundle.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ChipDriverLicenseInputPinEditView extends FrameLayout {

    public EditText inputField;
    public ImageView toggleMaskButton;

    public ChipDriverLicenseInputPinEditView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_driver_license_input_pin_edit_view, this, true);
        initViews();
    }

    public final void initViews() {
        inputField = findViewById(ViewIds.input_field);
        toggleMaskButton = findViewById(ViewIds.mask_toggle_button);

        /** マスク/アンマスク用ボタンのリスナをセット */
        toggleMaskButton.setOnClickListener(this::onToggleMaskClick);
    }

    /**
     * Masked pairs the masked icon with the number-password variation so digits are hidden;
     * unmasked uses plain TYPE_CLASS_NUMBER and the other icon.
     */
    private void setInputFieldMasked(boolean isMasked) {
        if (isMasked) {
            toggleMaskButton.setImageResource(DrawableIds.ic_pin_masked);
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            toggleMaskButton.setImageResource(DrawableIds.ic_pin_unmasked);
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /** マスク/アンマスク用のButtonに登録するOnClickListener */
    public final void onToggleMaskClick(View view) {
        // For example, a field of plain TYPE_CLASS_NUMBER reads as unmasked and becomes masked;
        // any other input type, including one set in the layout, reads as masked, so the tap
        // unmasks it.
        final boolean isNowMasked = inputField.getInputType() != InputType.TYPE_CLASS_NUMBER;
        setInputFieldMasked(!isNowMasked);
    }

    public String getInputFieldText() {
        return inputField.getText().toString();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("inputFieldText", getInputFieldText());
        final boolean isInputFieldMasked = inputField.getInputType() != InputType.TYPE_CLASS_NUMBER;
        state.putBoolean("inputFieldMasked", isInputFieldMasked);

        return state;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Other state types go straight to the superclass; a Bundle is unwrapped so the superclass
        // still receives its own saved state.
        if (state instanceof Bundle) {
            final Bundle savedState = (Bundle) state;
            final Parcelable superState = savedState.getParcelable("super");
            setInputFieldText(savedState.getString("inputFieldText"));
            // A missing key reads as false and restores the field unmasked.
            setInputFieldMasked(savedState.getBoolean("inputFieldMasked"));
            state = superState;
        }
        super.onRestoreInstanceState(state);
    }

    public void setInputFieldText(String inputFieldText) {
        inputField.setText(inputFieldText);
    }

    public void setInputFieldGravity(int gravity) {
        inputField.setGravity(gravity);
    }

    public void setInputFieldOnClickListener(OnClickListener onClickListener) {
        // A non-null listener makes the field non-focusable with no cursor or long click, so taps
        // reach the listener instead of the keyboard; null restores normal editing.
        inputField.setFocusable(onClickListener == null);
        inputField.setFocusableInTouchMode(onClickListener == null);
        inputField.setLongClickable(onClickListener == null);
        inputField.setCursorVisible(onClickListener == null);
        inputField.setOnClickListener(onClickListener);
    }
}
