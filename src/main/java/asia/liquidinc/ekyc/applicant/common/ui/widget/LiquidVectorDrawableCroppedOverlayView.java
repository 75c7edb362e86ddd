package asia.liquidinc.ekyc.applicant.common.ui.widget;

import res.ColorIds;
import res.DrawableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import res.StyleableIds;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * View that allows for cropping certain regions in it by the vector drawable set.
 */
public class LiquidVectorDrawableCroppedOverlayView
extends View {
    /**
     * The paint to draw bitmap with.
     */
    public final Paint bitmapPaint = new Paint();

    /**
     * The paint to draw the background around the crop shape.
     */
    public final Paint clearPaint = new Paint();

    /**
     * The canvas to draw the crop shape on.
     */
    public final Canvas maskCanvas = new Canvas();

    /**
     * The bounding box of the crop.
     */
    public final RectF cropBounds = new RectF();

    /**
     * The drawable to use for the crop shape.
     */
    public Drawable cropDrawable;

    public LiquidVectorDrawableCroppedOverlayView(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public LiquidVectorDrawableCroppedOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public LiquidVectorDrawableCroppedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    /**
     * Sets the crop shape to be the drawable that was passed through.
     * @param drawableId The resource ID of the drawable to use as the cropping shape.
     */
    private void setCropDrawable(@DrawableRes int drawableId) {
        // No theme is passed. A null result empties the crop in updateCropBounds.
        cropDrawable = ResourcesCompat.getDrawable(getResources(), drawableId, null);
    }

    /**
     * Sets the bounds of the crop through a rectangle.
     * @param rect The rectangle to act as the bounds.
     * @param drawableRes The drawable identifier to set the crop shape.
     */
    public final void updateCropBounds(RectF rect, @DrawableRes int drawableRes) {
        // load the drawable for the crop shape
        setCropDrawable(drawableRes);

        // Without a drawable the bounds are emptied, so draw skips the mask and covers the whole
        // view.
        if (cropDrawable == null) {
            cropBounds.setEmpty();
        }
        else {
            // calculating the boundary of the crop area
            RectF context = new RectF(rect);
            RectF newBounds = new RectF();

            float intrinsicW = cropDrawable.getIntrinsicWidth();
            float intrinsicH = cropDrawable.getIntrinsicHeight();
            // The shape is fitted inside rect at its own aspect ratio and centred. Example: with
            // rect 400×400 and a 200×100 drawable, the ratio 2 > 1, so scaledHeight = 400/200×100
            // = 200 and margin = 100, giving bounds from top+100 to bottom-100.
            float drawableAspectRatio = intrinsicW / intrinsicH;
            float contextAspectRatio = context.width() / context.height();

            if (drawableAspectRatio > contextAspectRatio) {
                float scaledHeight = (context.width() / intrinsicW) * intrinsicH;
                float margin = (context.height() - scaledHeight) / 2.0f;

                newBounds.left = context.left;
                newBounds.top = context.top + margin;
                newBounds.right = context.right;
                newBounds.bottom = context.bottom - margin;
            }
            else {
                // The drawable is narrower than rect. Example: with rect 400×200 and a 100×100
                // drawable, scaledWidth = 200/100×100 = 200 and margin = 100 on the left and
                // right.
                float scaledWidth = (context.height() / intrinsicH) * intrinsicW;
                float margin = (context.width() - scaledWidth) / 2.0f;

                newBounds.left = context.left + margin;
                newBounds.top = context.top;
                newBounds.right = context.right - margin;
                newBounds.bottom = context.bottom;
            }

            // cropBounds uses the same coordinates as rect, which is this view's own space.
            cropBounds.set(newBounds);
        }

        // Redraw so draw picks up the new drawable and bounds.
        invalidate();

    }

    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.VectorDrawableCroppedOverlayViewStyleable,defStyleAttr, 0);

        // An unset attribute falls back to the default crop shape.
        int drawableRes = typedArray.getResourceId(StyleableIds.VectorDrawableCroppedOverlayViewStyleable_aUI_drawableSrc, DrawableIds.default_crop_shape);

        setCropDrawable(drawableRes);

        typedArray.recycle();
    }

    /**
     * Draw the crop for this view.
     * @param canvas The canvas to draw on.
     */
    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // The layer limits SRC_OUT to this view's own pixels, so the mask is composited only
        // against itself.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Draw the crop mask from the vector drawable
        int drawableWidth = (int) cropBounds.width();
        int drawableHeight = (int) cropBounds.height();

        // createBitmap rejects a zero size, hence this check.
        if (drawableWidth != 0 && drawableHeight != 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Drawable drawable = cropDrawable;

            // Only vector and bitmap drawables are drawn into the mask; any other type leaves it
            // transparent, so no hole is cut.
            if (drawable instanceof VectorDrawable) {
                VectorDrawable vd = (VectorDrawable) drawable;
                vd.setBounds(0, 0, drawableWidth, drawableHeight);
                vd.draw(maskCanvas);
            }
            else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bd.setBounds(0, 0, drawableWidth, drawableHeight);
                bd.draw(maskCanvas);
            }

            // draw the mask bitmap onto the canvas
            canvas.drawBitmap(bitmap, cropBounds.left, cropBounds.top, bitmapPaint);
        }

        // then draw the background color outside the crop shape
        clearPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.overlay_background));
        // SRC_OUT keeps the background only where the mask is transparent and clears the mask
        // pixels, so the mask must be drawn first.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawRect(0, 0, getWidth(), getHeight(), clearPaint);
    }
}
