/*
 * Holds two PIN edit fields and routes taps on each field, and on the area around it, to a click
 * listener of its own. At construction it also posts a dialog through ShowDialogRunnable when the
 * context is an AppCompatActivity. The next-button state is pushed to the registered
 * NextButtonStatusListener, and getInputData joins the two fields into one string.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;


import app.ekyc3.ChipInputType;
import app.ekyc3.Tag5;
import app.ekyc3.InputAuthDialogBinder;
import ekyc.NextButtonStatusListener;
import app.ekyc3.PinDialogLauncher;
import app.ekyc3.PinInputClickListener;
import app.ekyc3.SecondPinClickListener;
import app.ekyc3.ShowDialogRunnable;
import app.ekyc3.Tagged;

public class ChipDriverLicenseInputPinView extends LinearLayout implements Tagged {

    /**
     * Must be a ChipDriverLicenseView, because updateNextButton casts it, and must be set before
     * that method runs.
     */
    public NextButtonStatusListener nextButtonStatusListener;
    public Tag5 driverLicenseInputListener;

    public ChipDriverLicenseInputPinEditView firstPinField;
    public ChipDriverLicenseInputPinEditView secondPinField;

    public ChipDriverLicenseInputPinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_driver_license_input_pin_view, this, true);
        initViews();
    }

    /**
     * Returns without showing anything when the context is not an AppCompatActivity or has no
     * fragment manager; otherwise the launcher is shown through ShowDialogRunnable on the UI
     * thread.
     */
    public static void showPinDialog(ChipDriverLicenseInputPinView view, ChipInputType inputType, String text) {
        final AppCompatActivity activity = view.getAppCompatActivity();
        if (activity == null) {
            return;
        }
        final PinDialogLauncher launcher = new PinDialogLauncher(view, inputType, text);
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        activity.runOnUiThread(new ShowDialogRunnable(launcher, activity, fragmentManager));
    }

    public final void initViews() {
        firstPinField = findViewById(ViewIds.first_pin_field);
        secondPinField = findViewById(ViewIds.second_pin_field);

        /** EditaTextをタップした時のイベント*/
        final PinInputClickListener inputPinClickListener = new PinInputClickListener(this);
        final View firstInputPinField = findViewById(ViewIds.first_pin_area);
        firstInputPinField.setOnClickListener(inputPinClickListener);
        // The same listener serves the area and the edit field; giving the field a listener turns
        // off direct typing, so every tap on it goes to the listener.
        firstPinField.setInputFieldOnClickListener(inputPinClickListener);

        final View secondInputPinField = findViewById(ViewIds.second_pin_area);
        final SecondPinClickListener inputPinClickListener2 = new SecondPinClickListener(this);
        secondInputPinField.setOnClickListener(inputPinClickListener2);
        secondPinField.setInputFieldOnClickListener(inputPinClickListener2);

        // This dialog is posted during construction, that is while the layout inflates; without an
        // AppCompatActivity context the fields stay wired but no dialog is shown.
        final AppCompatActivity activity = getAppCompatActivity();
        if (activity == null) {
            return;
        }
        final InputAuthDialogBinder inpputauthDialogFragment = new InputAuthDialogBinder(this);
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        activity.runOnUiThread(new ShowDialogRunnable(inpputauthDialogFragment, activity, fragmentManager));
    }

    private AppCompatActivity getAppCompatActivity() {
        final Context context = getContext();
        // Returns null for a context that is not itself an AppCompatActivity, such as a wrapper
        // around one.
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else {
            return null;
        }
    }

    /**
     * 複数個に分かたれたEditTextが全て入力済みかどうかを確認し、次へボタンの有効状態を切り替えます
     */
    public final void updateNextButton() {
        final NextButtonStatusListener listener = nextButtonStatusListener;
        // For example, '1234' and '' leave the button disabled; it is enabled only when both
        // fields hold text.
        final boolean flag = !TextUtils.isEmpty(firstPinField.getInputFieldText())
                && !TextUtils.isEmpty(secondPinField.getInputFieldText());
        ((ChipDriverLicenseView) listener).nextButton.setEnabled(flag);
    }

    /**
     * 入力したデータのテキストを結合したデータを取得します
     * @return 入力したデータのテキスト
     */
    public String getInputData() {
        // For example, '1234' and '5678' yield '12345678'.
        return "" + firstPinField.getInputFieldText() + secondPinField.getInputFieldText();
    }

    public void setChangeNextButtonStatusEvent(NextButtonStatusListener nextButtonStatusListener) {
        this.nextButtonStatusListener = nextButtonStatusListener;
    }

    public void setOnDriverLicenseInputListener(Tag5 driverLicenseInputListener) {
        this.driverLicenseInputListener = driverLicenseInputListener;
    }
}
