/*
 * Inflates a residence-card explanation layout into itself, reads a document-type value from the
 * view's XML attributes, and picks the explanation image for that type. It also gives the embedded
 * chip support view a fixed help page address. The constructor inflates first so that the later
 * child lookups succeed, and it fixes mode before initViews reads it.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import asia.liquidinc.ekyc.applicant.document.chip.common.ui.ChipSupportView;

import res.StyleableIds;

import app.ekyc3.StateUtils;

/**
 * Residence card explanation screen
 */

public class LiquidChipResidenceCardExplanationFirstView extends LinearLayout {

    /** Document type */
    public final int mode;

    public LiquidChipResidenceCardExplanationFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.liquid_chip_residence_card_explanation_first, this, true);

        // Must be assigned before initViews, because the image switch depends on it.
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
        // Returns the TypedArray to the framework; it must not be read after this call.
        attributes.recycle();
        return mode;
    }

    public final void initViews() {
        ChipSupportView chipSupportView = findViewById(ViewIds.chip_support_view);
        chipSupportView.setBrowserUrl("https://vendor.example/ekyc-device-howtoread2/");

        // Switch image by document type
        ImageView imageView = findViewById(ViewIds.explanation_image);
        // An ordinal other than 0 or 1 leaves the image as it was inflated.
        switch (StateUtils.ordinal(mode)) {
            case 0:
                imageView.setImageResource(DrawableIds.explanation_first_type);
                break;
            case 1:
                imageView.setImageResource(DrawableIds.explanation_second_type);
                break;
        }
    }

}
