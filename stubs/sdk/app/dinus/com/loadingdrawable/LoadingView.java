/*
 * Stand-in for LoadingDrawable's LoadingView (app.dinus.com.loadingdrawable), which no registry
 * serves: a view that keeps drawing its LoadingRenderer while it is shown.
 */
package app.dinus.com.loadingdrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.dinus.com.loadingdrawable.render.LoadingRenderer;

/**
 * A plain View that redraws each frame while shown; the library's is an ImageView hosting an
 * animated drawable.
 */
public class LoadingView extends View {
    private final Rect mBounds = new Rect();
    private LoadingRenderer mRenderer;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingRenderer(LoadingRenderer renderer) {
        mRenderer = renderer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer == null) return;
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        long duration = mRenderer.getDuration();
        mRenderer.draw(canvas, mBounds, (SystemClock.uptimeMillis() % duration) / (float) duration);
        if (isShown()) postInvalidateOnAnimation();
    }
}
