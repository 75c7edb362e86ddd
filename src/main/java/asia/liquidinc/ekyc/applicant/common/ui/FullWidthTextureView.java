package asia.liquidinc.ekyc.applicant.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import asia.liquidinc.ekyc.repackage.ChipSizeException;

/**
 * Camera preview that fills the width of its parent and takes its height from the preview's
 * aspect ratio. The preview size is the camera's (landscape) size; in portrait its sides are
 * swapped. Until a size is set, the view measures as a plain TextureView.
 */
public class FullWidthTextureView extends TextureView {
    /** Delay in ms before a camera start that is posted when the texture is already available. */
    public static final int DEFAULT_DELAY = 500;

    public int previewWidth = 0;
    public int previewHeight = 0;

    public FullWidthTextureView(Context context) {
        super(context);
    }

    public FullWidthTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullWidthTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int getPreviewWidth() {
        return previewWidth;
    }

    public final int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Sets the preview size for the given Configuration orientation and lays the view out again.
     * A size that is not positive throws ChipSizeException.
     */
    public final void configurePreview(int width, int height, int orientation) throws ChipSizeException {
        if (width <= 0 || height <= 0) {
            throw new ChipSizeException();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            previewWidth = Math.min(width, height);
            previewHeight = Math.max(width, height);
        } else {
            previewWidth = Math.max(width, height);
            previewHeight = Math.min(width, height);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * previewHeight / previewWidth);
    }
}
