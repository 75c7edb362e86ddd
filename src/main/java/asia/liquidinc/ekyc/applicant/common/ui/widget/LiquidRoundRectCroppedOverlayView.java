package asia.liquidinc.ekyc.applicant.common.ui.widget;

import res.ColorIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import res.StyleableIds;

import androidx.core.content.ContextCompat;

/**
 * View that covers itself with a background color and cuts out a round rectangle.
 */
public class LiquidRoundRectCroppedOverlayView
extends View {
    /**
     * The paint to use to clear the pixels, for creating the cropping.
     */
    public final Paint clearPaint = new Paint();

    /**
     * The paint to draw the background.
     */
    public final Paint backgroundPaint = new Paint();

    /**
     * The rectangle for the bounds of the crop.
     */
    public final RectF cropRect = new RectF();

    /**
     * The corner radius of the crop.
     */
    public Float cornerRadius = 0.0f;

    public LiquidRoundRectCroppedOverlayView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LiquidRoundRectCroppedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LiquidRoundRectCroppedOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        // With null attrs only the default style applies, and the radius falls back to 0 (square
        // corners).
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CroppedOverlayViewStyleable, defStyle, 0);

        cornerRadius = typedArray.getDimension(StyleableIds.CroppedOverlayViewStyleable_aUI_cornerRadius, 0.0f);

        typedArray.recycle();
    }

    /**
     * Draw the crop for this view.
     * @param canvas The canvas to draw on.
     */
    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // The hardware layer gives this view its own buffer, so CLEAR cuts a transparent hole
        // showing views behind it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // draw the background color behind the cropped location
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.overlay_background));
        // The background must be drawn before the crop is cleared; drawing it afterwards would
        // cover the hole.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        // clear the cropped location
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // cropRect is in this view's coordinates; while it is empty the overlay covers the whole
        // view.
        canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, clearPaint);
    }
}
