/*
 * A residence-card PIN entry view. It inflates its layout, reads the document type from XML
 * attributes, and then sets a title, text and card image for that type. The PIN is held in three
 * text views (prefix, number and suffix). getResidenceCardInputPin joins them, and the save and
 * restore methods carry them across view recreation in a Bundle. A tap on the input area,
 * initViews and attachFragment each hand this view to helper objects; initViews and attachFragment
 * post a dialog runnable on the UI thread only when the context is an AppCompatActivity. The two
 * listener fields are only stored by their setters.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.CardLayoutConstants;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import res.StyleableIds;

import app.ekyc3.ResidenceCardDialogLauncher;
import app.ekyc3.MessageSink;
import app.ekyc3.ResidenceCardAction;
import app.ekyc3.ShowDialogRunnable;
import app.ekyc3.ResidenceInputClickListener;
import app.ekyc3.StateUtils;
import app.ekyc3.ResultCallback9;
import app.ekyc3.ResidenceCardInput;

/**
 * Residence card PIN entry view
 */

public class LiquidChipResidenceCardInputDataView extends RelativeLayout implements ResidenceCardInput {

    /** Document type */
    public final int mode;

    /** Prefix part of the PIN */
    public TextView prefixText;

    /** Number part of the PIN */
    public TextView numberText;

    /** Suffix part of the PIN */
    public TextView suffixText;

    /** Next button status listener */
    public ResultCallback9 changeNextButtonStatusListener;

    /** Residence input listener */
    public MessageSink residenceInputListener;

    /**
     * Delegates with null attributes, so readMode falls back to the attribute default of 0.
     */
    public LiquidChipResidenceCardInputDataView(Context context) {
        this(context, null);
    }

    public LiquidChipResidenceCardInputDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation, type reading and view setup happen once per
     * instance in this order.
     */
    public LiquidChipResidenceCardInputDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutIds.liquid_chip_residence_card_input_data, this, true);

        // Must be assigned before initViews, because the text and image switch depends on it.
        mode = readMode(attrs);

        initViews();
    }

    /**
     * Read document type from attributes, falling back to the first type
     */
    public final int readMode(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.LiquidChipResidenceCardReadingGuidelineView);
        int ordinal = attributes.getInt(StyleableIds.LiquidChipResidenceCardReadingGuidelineView_mode, 0);
        // Stays 1 when no entry from StateUtils.values(2) has an ordinal equal to the attribute
        // value.
        int mode = 1;
        for (int type : StateUtils.values(2)) {
            if (StateUtils.ordinal(type) == ordinal) {
                mode = type;
                break;
            }
        }
        attributes.recycle();
        return mode;
    }

    public final void initViews() {
        prefixText = findViewById(ViewIds.prefix_text);
        numberText = findViewById(ViewIds.number_text);
        suffixText = findViewById(ViewIds.suffix_text);

        // The click listener receives this view so that it can act on the PIN fields.
        findViewById(ViewIds.pin_input_area).setOnClickListener(new ResidenceInputClickListener(LiquidChipResidenceCardInputDataView.this));

        // Null when the context is not itself an AppCompatActivity, for example a wrapping
        // context; the dialog step below is then skipped.
        AppCompatActivity appCompatActivity = getAppCompatActivity();
        if (appCompatActivity != null) {
            ResidenceCardAction action = new ResidenceCardAction(this);
            FragmentManager manager = appCompatActivity.getSupportFragmentManager();
            if (manager != null) {
                // runOnUiThread runs the runnable at once when already on the UI thread, and posts
                // it otherwise.
                appCompatActivity.runOnUiThread(new ShowDialogRunnable(action, appCompatActivity, manager));
            }
        }

        // Switch texts and image by document type
        TextView descriptionTitle = findViewById(ViewIds.description_title);
        TextView descriptionText = findViewById(ViewIds.description_text);
        ImageView imageView = findViewById(ViewIds.card_image);
        // An ordinal other than 0 or 1 leaves the inflated title, text and image unchanged.
        switch (StateUtils.ordinal(mode)) {
            case 0:
                descriptionTitle.setText(CardLayoutConstants.input_description_title_first_type);
                descriptionText.setText(CardLayoutConstants.input_description_text_first_type);
                imageView.setImageResource(DrawableIds.input_card_first_type);
                break;
            case 1:
                descriptionTitle.setText(CardLayoutConstants.input_description_title_second_type);
                descriptionText.setText(CardLayoutConstants.input_description_text_second_type);
                imageView.setImageResource(DrawableIds.input_card_second_type);
                break;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the parent's own state under "super" so that restore can unwrap it and pass it
        // back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putString("prefixText", prefixText.getText().toString());
        bundle.putString("numberText", numberText.getText().toString());
        bundle.putString("suffixText", suffixText.getText().toString());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        Parcelable parcelable = state;
        // A state that is not a Bundle goes to the parent unchanged, and the three text fields
        // keep their current values.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            parcelable = bundle.getParcelable("super");
            prefixText.setText(bundle.getString("prefixText"));
            numberText.setText(bundle.getString("numberText"));
            suffixText.setText(bundle.getString("suffixText"));
        }
        // The parent must receive its own saved state, not the wrapping Bundle.
        super.onRestoreInstanceState(parcelable);
    }

    /**
     * Set the listener for the next button status
     * @param changeNextButtonStatusListener listener to set
     */
    public void setChangeNextButtonStatus(ResultCallback9 changeNextButtonStatusListener) {
        this.changeNextButtonStatusListener = changeNextButtonStatusListener;
    }

    /**
     * Set the residence input listener
     * @param listener listener to set
     */
    public void setOnResidenceInputListener(MessageSink listener) {
        this.residenceInputListener = listener;
    }

    private AppCompatActivity getAppCompatActivity() {
        AppCompatActivity appCompatActivity = null;
        if (getContext() instanceof AppCompatActivity) {
            appCompatActivity = (AppCompatActivity) getContext();
        }
        return appCompatActivity;
    }

    /**
     * Does nothing unless the view's context is an AppCompatActivity with a fragment manager.
     */
    public static void attachFragment(LiquidChipResidenceCardInputDataView residenceCardInputDataView) {
        AppCompatActivity activity = residenceCardInputDataView.getAppCompatActivity();
        if (activity != null) {
            ResidenceCardDialogLauncher fragment = new ResidenceCardDialogLauncher(residenceCardInputDataView);

            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                activity.runOnUiThread(new ShowDialogRunnable(fragment, activity, manager));
            }

        }
    }

    /**
     * The leading empty string forces String concatenation of the three CharSequences. For
     * example, "AB", "1234" and "CD" give "AB1234CD", and an empty field adds nothing.
     */
    public String getResidenceCardInputPin() {
        return "" + prefixText.getText() +
                numberText.getText() +
                suffixText.getText();
    }

}
