/*
 * Reading-guideline view for a residence card. It inflates its layout, reads a document-type value
 * from XML attributes, and fills two image and text pairs with the resources for that type. The
 * constructor inflates before anything else so the child lookups in initViews find their views. It
 * assigns mode before initViews, which only reads mode and has no other input.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.CardLayoutConstants;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.StyleableIds;

import app.ekyc3.StateUtils;

/**
 * Reading Guidelines Screen
 */

public class LiquidChipResidenceCardReadingGuidelineView extends LinearLayout {

    /** Document type */
    public final int mode;

    public LiquidChipResidenceCardReadingGuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutIds.liquid_chip_residence_card_reading_guideline, this, true);

        // Must be set before initViews, because both guideline pairs are chosen from it.
        mode = readMode(attrs);

        initViews();
    }

    /**
     * Read document type from attributes, falling back to the first type
     */
    public final int readMode(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.LiquidChipResidenceCardReadingGuidelineView);
        int ordinal = attributes.getInt(StyleableIds.LiquidChipResidenceCardReadingGuidelineView_mode, 0);
        // Used when no entry from StateUtils.values(2) has an ordinal equal to the attribute; the
        // first match wins because of the break.
        int mode = 1;
        for (int type : StateUtils.values(2)) {
            if (StateUtils.ordinal(type) == ordinal) {
                mode = type;
                break;
            }
        }
        // Releases the TypedArray only after the value has been copied out, since it must not be
        // read afterwards.
        attributes.recycle();
        return mode;
    }

    public final void initViews() {
        // Switch images and texts by document type
        ImageView imageView1 = findViewById(ViewIds.guideline_image_first);
        TextView descriptionTitle1 = findViewById(ViewIds.guideline_text_first);
        ImageView imageView2 = findViewById(ViewIds.guideline_image_second);
        TextView descriptionTitle2 = findViewById(ViewIds.guideline_text_second);
        // Ordinal 0 and ordinal 1 each set all four views; any other ordinal leaves both pairs as
        // they were inflated.
        switch (StateUtils.ordinal(mode)) {
            case 0:
                imageView1.setImageResource(DrawableIds.guideline_first_image_first_type);
                descriptionTitle1.setText(CardLayoutConstants.guideline_first_text_first_type);
                imageView2.setImageResource(DrawableIds.guideline_second_image_first_type);
                descriptionTitle2.setText(CardLayoutConstants.guideline_second_text_first_type);
                break;
            case 1:
                imageView1.setImageResource(DrawableIds.guideline_first_image_second_type);
                descriptionTitle1.setText(CardLayoutConstants.guideline_first_text_second_type);
                imageView2.setImageResource(DrawableIds.guideline_second_image_second_type);
                descriptionTitle2.setText(CardLayoutConstants.guideline_second_text_second_type);
                break;
        }
    }

}
