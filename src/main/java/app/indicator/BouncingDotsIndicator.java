/*
 * Draws three dots in a row, each scaled by its own looping animator, so the dots shrink and
 * regrow one after another.
 */
package app.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import loading.LoadingIndicator;

public class BouncingDotsIndicator extends LoadingIndicator {
  private float[] scales = {1, 1, 1};

  @Override public void draw(Canvas canvas, Paint paint) {
    // In a 100 by 100 view the radius is 92/6, about 15.3. The dots sit 2r+4 apart, at x of about
    // 15.3, 50 and 84.7, which centres the middle one.
    float xs = Math.min(width(), height()) - 8;
    float radius = xs / 6;
    float x = width() / 2 - (radius * 2 + 4);
    float y = height() / 2;
    for (int i = 0; i < 3; i++) {
      canvas.save();
      float deltaX = radius * 2 * i + x + 4 * i;
      canvas.translate(deltaX, y);
      float scale = scales[i];
      canvas.scale(scale, scale);
      canvas.drawCircle(0, 0, radius, paint);
      canvas.restore();
    }
  }

  @Override public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    // Each dot runs from 1 to 0.3 and back to 1 over 750 ms, and the 120 ms step between start
    // delays makes the dip travel across the row.
    int[] delays = {120, 240, 360};
    for (int i = 0; i < 3; i++) {
      ValueAnimator animator = ValueAnimator.ofFloat(1, 0.3f, 1);
      animator.setDuration(750);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.setStartDelay(delays[i]);
      final int index = i;
      addUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (float) animation.getAnimatedValue();
          redraw();
        }
      });
      animators.add(animator);
    }
    return animators;
  }
}
