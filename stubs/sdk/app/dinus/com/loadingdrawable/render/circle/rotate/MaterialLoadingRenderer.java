/*
 * Stand-in for LoadingDrawable's MaterialLoadingRenderer (app.dinus.com.loadingdrawable), which no
 * registry serves: a rotating, growing and shrinking arc that cycles through the given colours.
 */
package app.dinus.com.loadingdrawable.render.circle.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.dinus.com.loadingdrawable.render.LoadingRenderer;

public class MaterialLoadingRenderer extends LoadingRenderer {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int[] mColors = {Color.BLACK};
    private float mStrokeWidth;

    private MaterialLoadingRenderer(Context context) {
        mStrokeWidth = 2.5f * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, float fraction) {
        float inset = mStrokeWidth / 2f;
        float size = Math.min(bounds.width(), bounds.height()) - mStrokeWidth;
        mArc.set(bounds.exactCenterX() - size / 2f, bounds.exactCenterY() - size / 2f,
                bounds.exactCenterX() + size / 2f, bounds.exactCenterY() + size / 2f);
        mArc.inset(inset / 2f, inset / 2f);
        // Each loop the arc grows to 270 degrees and back while the whole turns once.
        float sweep = 10f + 260f * (float) Math.sin(Math.PI * fraction);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mColors[(int) (System.currentTimeMillis() / mDuration) % mColors.length]);
        canvas.drawArc(mArc, 360f * fraction - 90f, sweep, false, mPaint);
    }

    public static class Builder {
        private final Context mContext;
        private int mDuration = -1;
        private int mStrokeWidth = -1;
        private int[] mColors;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            mStrokeWidth = strokeWidth;
            return this;
        }

        public Builder setColors(int[] colors) {
            mColors = colors;
            return this;
        }

        public MaterialLoadingRenderer build() {
            MaterialLoadingRenderer renderer = new MaterialLoadingRenderer(mContext);
            if (mDuration > 0) renderer.mDuration = mDuration;
            if (mStrokeWidth > 0) renderer.mStrokeWidth = mStrokeWidth;
            if (mColors != null && mColors.length > 0) renderer.mColors = mColors;
            return renderer;
        }
    }
}
