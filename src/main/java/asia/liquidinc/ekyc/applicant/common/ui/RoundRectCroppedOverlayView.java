/*
 * Darkens the whole view with the overlay colour and cuts a transparent rounded-rectangle window
 * into it. setCropRect stores the window bounds and corner radius, then invalidates so the next
 * draw uses them. draw paints the overlay over the full width and height, then draws the rounded
 * rectangle with a CLEAR transfer mode, which erases those pixels. Until setCropRect is called
 * every bound is zero, so no window shows.
 */
package asia.liquidinc.ekyc.applicant.common.ui;

import res.ColorIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class RoundRectCroppedOverlayView extends View {
    public Paint clearPaint = new Paint();
    public Paint overlayPaint = new Paint();
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;
    public Float cornerRadius = 0.0f;

    public RoundRectCroppedOverlayView(Context context) {
        super(context);
    }

    public RoundRectCroppedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectCroppedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setCropRect(float left, float top, float right, float bottom, float cornerRadius) {
        this.left =  left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // オーバーレイ表示
        overlayPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.overlayBackground));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), overlayPaint);

        // クリアする領域を作成
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Both radii take the same value, so the corners are circular arcs. For example, bounds
        // 100, 200, 500, 450 with radius 24 leave a 400 by 250 window.
        canvas.drawRoundRect(this.left, this.top, this.right, this.bottom, cornerRadius, cornerRadius, clearPaint);
    }
}
