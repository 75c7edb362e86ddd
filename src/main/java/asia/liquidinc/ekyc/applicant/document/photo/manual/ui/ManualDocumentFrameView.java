/*
 * Frame view for manual document photos whose frame size and margins come from a DimensionSource
 * set by the caller. The caller sets frameSpec and then calls applyFrameSpec. The spec is applied
 * again on each configuration change.
 */
package asia.liquidinc.ekyc.applicant.document.photo.manual.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ekyc3.DimensionSource;

public class ManualDocumentFrameView extends RelativeLayout {
    public ManualDocumentFrameView(Context context) { super(context); }

    public ManualDocumentFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.manualDocumentFrameView, this, true);
        frameImage = (ImageView) findViewById(ViewIds.frameImage);
        overlayImage = (ImageView) findViewById(ViewIds.overlayImage);
    }

    public ManualDocumentFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ImageView frameImage;
    public ImageView overlayImage;
    public DimensionSource frameSpec;

    /**
     * Each DimensionSource getter returns a dimension resource id, which is resolved for the
     * current configuration. Width comes from getTopInset and height from getRightInset. The left
     * and right margins both use getEndInset, and the top and bottom margins both use
     * getBottomInset, so each pair is equal. With no frameSpec set, the method does nothing.
     */
    public final void applyFrameSpec() {
        if (frameSpec == null) return;
        Resources res = getResources();
        float width = res.getDimension(frameSpec.getTopInset());
        float height = res.getDimension(frameSpec.getRightInset());
        float marginH = res.getDimension(frameSpec.getEndInset());
        float marginT = res.getDimension(frameSpec.getBottomInset());
        float marginR = res.getDimension(frameSpec.getEndInset());
        float marginB = res.getDimension(frameSpec.getBottomInset());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameImage.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        params.setMargins((int) marginH, (int) marginT, (int) marginR, (int) marginB);
        frameImage.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the spec again so the frame takes the dimensions for the new configuration.
        applyFrameSpec();
    }
}
