/*
 * Custom view showing a hand image with a text message. When the configuration changes, it refits
 * the hand image width from a dimension resource.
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
import android.widget.TextView;

public class DocumentHandToastView extends RelativeLayout {
    public DocumentHandToastView(Context context) { super(context); }

    /**
     * Only the XML inflation constructor inflates the layout and binds handImage and toastText.
     */
    public DocumentHandToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.documentHandToastView, this, true);
        handImage = (ImageView) findViewById(ViewIds.handImage);
        toastText = (TextView) findViewById(ViewIds.toastText);
    }

    public DocumentHandToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ImageView handImage;
    public TextView toastText;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getResources();
        // Only the width is updated; the height and margins from the layout stay as they are. The
        // cast truncates, so a dimension of 48.7 px gives a width of 48.
        float width = res.getDimension(DimenIds.handImageWidth);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handImage.getLayoutParams();
        params.width = (int) width;

        handImage.setLayoutParams(params);
    }
}
