/*
 * Stand-in for the AVLoadingIndicatorView library (package com.wang.avi), which no registry
 * serves: a ring of dots whose bright dot goes round while the view is shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFF9E9E9E;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes such as the indicator name and colour are not read, and there is only one
     * look (the ring of dots), where the library offers many indicator styles.
     */
    public AVLoadingIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicatorColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Shows and hides at once through visibility, without the library's minimum delay and minimum
     * show time.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = Math.min(cx, cy);
        float dot = ring / 5f;
        ring -= dot;
        int lead = (int) (SystemClock.uptimeMillis() % TURN_MILLIS * DOTS / TURN_MILLIS);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // Dots fade behind the leading one.
            int age = (lead - i + DOTS) % DOTS;
            paint.setColor(color);
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) (ring * Math.sin(angle)), cy - (float) (ring * Math.cos(angle)),
                    dot * (1f - age * 0.5f / DOTS), paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
