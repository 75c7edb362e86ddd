/*
 * Custom view that inflates the document frame layout into itself. Whenever the configuration
 * changes, it resizes the frame image from dimension resources.
 */
package asia.liquidinc.ekyc.applicant.document.common.ui;

import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DocumentFrameView extends RelativeLayout {
    public DocumentFrameView(Context context) { super(context); }

    /**
     * Only this constructor, the one used for XML inflation, inflates the layout and binds
     * frameImage and overlayImage. The other two constructors leave both fields null.
     */
    public DocumentFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.documentFrameView, this, true);
        frameImage = (ImageView) findViewById(ViewIds.frameImage);
        overlayImage = (ImageView) findViewById(ViewIds.overlayImage);
    }

    public DocumentFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ImageView frameImage;
    public ImageView overlayImage;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimensions are read again here because resources can hold different values for the new
        // configuration, for example in landscape. One margin value is applied to all four sides,
        // and each float is truncated to whole pixels.
        Resources res = getResources();
        float width = res.getDimension(DimenIds.frameWidth);
        float height = res.getDimension(DimenIds.frameHeight);
        float margin = res.getDimension(DimenIds.frameMargin);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameImage.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        params.setMargins((int) margin, (int) margin, (int) margin, (int) margin);
        frameImage.setLayoutParams(params);
    }
}
