/*
 * Shows a PIN split across three text views and sends taps on their container to an
 * InputDataClickListener built with this view. getResidenceCardInputPin joins the three parts in
 * order. showInputDataFragment opens an InputDataFragment bound to the view on the UI thread, but
 * only when the view's context is itself an AppCompatActivity. The two listeners passed to the
 * setters are only stored here.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import handlers.FragmentShowRunnable;
import handlers.InputDataClickListener;
import handlers.ResidenceInputListener;

public class ChipResidenceCardInputDataView extends RelativeLayout implements PinInputContract.ViewCallback {
    public ButtonStatusListener buttonStatusListener;

    public TextView pinPart1;
    public TextView pinPart2;
    public TextView pinPart3;
    public ResidenceInputListener residenceInputListener;

    public ChipResidenceCardInputDataView(Context context) {
        super(context);
    }

    public ChipResidenceCardInputDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and calls initViews. With the other two, the
        // pin fields stay null and getResidenceCardInputPin throws a NullPointerException.
        LayoutInflater.from(context).inflate(LayoutIds.chipResidenceCardInputData, this, true);
        this.initViews();
    }

    public ChipResidenceCardInputDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //Lấy dữ liệu hiển thị trên view
    public String getResidenceCardInputPin() {
        // Each part's text is appended through toString, so parts 1234, 5678 and 9012 give
        // 123456789012, and empty parts add nothing.
        String id = "";
        id += pinPart1.getText();
        id += pinPart2.getText();
        id += pinPart3.getText();
        return id;
    }

    //Xác định trạng thái của nút
    public interface ButtonStatusListener {
        void onButtonStatusChanged(boolean isEnable);
    }

    public void setChangeNextButtonStatus(ButtonStatusListener buttonStatusListener) {
        this.buttonStatusListener = buttonStatusListener;
    }

    public final void initViews() {
        this.pinPart1 = (TextView)this.findViewById(ViewIds.pinPart1);
        this.pinPart2 = (TextView)this.findViewById(ViewIds.pinPart2);
        this.pinPart3 = (TextView)this.findViewById(ViewIds.pinPart3);

        View pinContainer = this.findViewById(ViewIds.pinContainer);
        // Taps anywhere on the pin container go to one listener that receives this view, and the
        // pin text views get no listener of their own.
        pinContainer.setOnClickListener(new InputDataClickListener(this));
    }

    public static void showInputDataFragment(ChipResidenceCardInputDataView view) {
        // Nothing happens when the context is not directly an AppCompatActivity, for example when
        // it is wrapped in a ContextThemeWrapper, or when the fragment manager is null.
        AppCompatActivity activity = view.getAppCompatActivity();
        if (activity != null) {
            InputDataFragment fragment = new InputDataFragment(view);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentShowRunnable r = new FragmentShowRunnable(fragment, activity, fragmentManager);
                // runOnUiThread runs the runnable at once on the UI thread and posts it from any
                // other thread.
                activity.runOnUiThread(r);
            }
        }
    }

    private AppCompatActivity getAppCompatActivity() {
        Context context = this.getContext();
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) (context);
        }

        return null;
    }

    public void setOnResidenceInputListener(ResidenceInputListener listener) {
        this.residenceInputListener = listener;
    }
}
