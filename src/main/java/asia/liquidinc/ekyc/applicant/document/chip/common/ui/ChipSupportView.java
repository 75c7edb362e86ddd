/*
 * Inflates a support panel with a chip-read link and a support link, gives each its own click
 * listener and registers one global-layout listener built from the panel and both links. That
 * listener is kept in a field so the attach and detach callbacks re-add and remove the same
 * instance, while browserUrl holds whatever string a parent view sets.
 */
package asia.liquidinc.ekyc.applicant.document.chip.common.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.ekyc3.LayoutHeightSync;
import app.ekyc3.OpenChipReadListener;
import app.ekyc3.SupportLinkClickListener;

public class ChipSupportView extends LinearLayout {

    /**
     * Reachable by the support-link listener, which is given this view when it is created.
     */
    public String browserUrl;

    public static final int DEFAULT_FLAG = 0;

    private LayoutHeightSync layoutHeightSync;

    public ChipSupportView(
            Context context,
            AttributeSet attributeSet
    ) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutIds.chip_support_view, this, true);

        setupViews();
    }

    public final void setupViews() {
        final View chipReadLink = findViewById(ViewIds.chip_read_link);
        chipReadLink.setOnClickListener(new OpenChipReadListener());

        final View supportLink = findViewById(ViewIds.support_link);
        supportLink.setOnClickListener(new SupportLinkClickListener(this));

        layoutHeightSync = new LayoutHeightSync(this, chipReadLink, supportLink);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutHeightSync);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutHeightSync != null) {
            // Removing before adding leaves a single registration even though setupViews already
            // added the listener during construction.
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutHeightSync);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutHeightSync);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutHeightSync != null) {
            // Removed here so the observer stops calling the listener once the panel leaves the
            // window.
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutHeightSync);
        }
        super.onDetachedFromWindow();
    }

    public void setBrowserUrl(String url) {
        this.browserUrl = url;
    }
}
