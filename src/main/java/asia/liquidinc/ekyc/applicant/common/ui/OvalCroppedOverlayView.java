package asia.liquidinc.ekyc.applicant.common.ui;

import res.ColorIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a full-view overlay with a transparent oval window at the oval rect (the face frame); the
 * window is empty until setOvalRect is called, and an empty rect leaves no window.
 */
public class OvalCroppedOverlayView extends View {
    public Paint clearPaint = new Paint();
    public Paint overlayPaint = new Paint();
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;

    public OvalCroppedOverlayView(Context context) {
        super(context);
    }

    public OvalCroppedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalCroppedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Coordinates are in this view's pixels.
     */
    public final void setOvalRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        invalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // CLEAR needs this view's own layer, so only this view's overlay is erased.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        overlayPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.overlayBackground));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), overlayPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawOval(this.left, this.top, this.right, this.bottom, clearPaint);
    }
}
