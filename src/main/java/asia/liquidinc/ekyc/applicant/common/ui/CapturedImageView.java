package asia.liquidinc.ekyc.applicant.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a captured frame over the camera preview at the preview's size: full width, with the
 * height following the frame's aspect ratio, as FullWidthTextureView does for the preview.
 */
public class CapturedImageView extends AppCompatImageView {
    public int imageWidth = 0;
    public int imageHeight = 0;

    public CapturedImageView(Context context) {
        super(context);
    }

    public CapturedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapturedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a width x height frame for the display rotation (a Surface.ROTATION_* value): at 90 or
     * 270 degrees the frame lies landscape, otherwise portrait.
     */
    public final void applyRotation(int width, int height, int rotation) {
        boolean landscape = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        imageWidth = landscape ? Math.max(width, height) : Math.min(width, height);
        imageHeight = landscape ? Math.min(width, height) : Math.max(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * imageHeight / imageWidth);
    }
}
