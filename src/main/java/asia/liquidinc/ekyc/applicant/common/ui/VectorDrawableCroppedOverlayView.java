/*
 * Covers the view with the overlay colour, except for holes shaped like the overlay crop drawable
 * inside the rectangle held in the public left, top, right and bottom fields. Each draw renders
 * the drawable into a new bitmap of that size and draws it at the rectangle's top-left corner. It
 * then paints the overlay with SRC_OUT, which keeps overlay colour only where the pixels below are
 * transparent, so the shape's opaque pixels come out see-through. While the bounds stay zero, no
 * shape is drawn and the overlay covers everything.
 */
package asia.liquidinc.ekyc.applicant.common.ui;

import res.ColorIds;
import res.DrawableIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class VectorDrawableCroppedOverlayView extends View {
    public Paint bitmapPaint = new Paint();
    public Paint overlayPaint = new Paint();
    public Canvas bitmapCanvas = new Canvas();
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;

    public VectorDrawableCroppedOverlayView(Context context) {
        super(context);
    }

    public VectorDrawableCroppedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorDrawableCroppedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // draw vector drawable
        int width = (int)(this.right - this.left);
        int height = (int)(this.bottom - this.top);
        if(width != 0 && height != 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas.setBitmap(bitmap);
            Drawable vectorDrawable = getResources().getDrawable(DrawableIds.overlayCropShape, null);
            // A drawable that is neither vector nor bitmap leaves the bitmap blank, and the
            // overlay then covers the whole view.
            if (vectorDrawable instanceof VectorDrawable) {
                VectorDrawable vector = (VectorDrawable) vectorDrawable;
                vector.setBounds(0, 0, width, height);
                vector.draw(bitmapCanvas);
            } else if (vectorDrawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) vectorDrawable;
                bitmapDrawable.setBounds(0, 0, width, height);
                bitmapDrawable.draw(bitmapCanvas);
            }
            canvas.drawBitmap(bitmap, this.left, this.top, bitmapPaint);
        }

        // draw overlay (transparent)
        overlayPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.overlayBackground));
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), overlayPaint);
    }
}
