/*
 * Sizes and animates a face capture guide frame from a CaptureGuideState. applyState shows or
 * hides the overlay and bottom images and sets the frame image. For ordinals 0 to 5 it sizes this
 * view and its frame image to the display width minus both paddings, with a height 1.23 times that
 * width. For ordinal 6 it starts two one-second animations that stretch the view's bounds across
 * the display, and animationDone then makes every later call return at once. The display size and
 * frame size are cached lazily, and both caches are cleared on a configuration change.
 */
package asia.liquidinc.ekyc.applicant.face.ui;

import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Objects;

import app.ekyc3.AnimationEndListener;
import kotlin.ranges.IntRange;
import app.ekyc3.CaptureGuideState;
import app.ekyc3.FaceFrameAnimListener;
import app.ekyc3.FaceFrameAnimator;
import app.ekyc3.FaceFrameHolder;
import app.ekyc3.FrameViewHolder;

public class FaceFrameView extends RelativeLayout {
  public static final int DEFAULT_STATE = 0;

  /**
   * These are read from dimension resources in the two-argument constructor. topMargin is both the
   * margin set in the sizing branch and the start value of the top animation.
   */
  public float topMargin;
  public float leftPadding;
  public float rightPadding;
  public ImageView frameImage;
  public ImageView overlayImage;
  public ImageView bottomImage;

  public Size cachedFaceFrameSize;
  public Point displayPoint;

  public boolean animationDone = false;

  public FaceFrameView(Context context) {
    super(context);
  }

  /**
   * Only this constructor inflates the layout and binds the images and dimensions that applyState
   * relies on; the other constructors leave those fields null.
   */
  public FaceFrameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.face_face_frame_view, this, true);
    this.frameImage = findViewById(ViewIds.frameImage);
    this.overlayImage = findViewById(ViewIds.overlayImage);
    this.bottomImage = findViewById(ViewIds.bottomImage);
    this.topMargin = getResources().getDimension(DimenIds.faceFrameTopMargin);
    this.leftPadding = getResources().getDimension(DimenIds.facePadding);
    this.rightPadding = getResources().getDimension(DimenIds.facePadding);
  }

  public FaceFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Clearing both caches makes the next size calculation read the display again, for example
    // after a rotation.
    this.cachedFaceFrameSize = null;
    this.displayPoint = null;
  }

  private Size getDefaultFaceFrameSize() {
    if (cachedFaceFrameSize == null) {
      // Example: a 1080-pixel display with 48-pixel paddings gives a width of 984 and a height of
      // (int)(984 × 1.23) = 1210.
      float width = getDisplayPoint().x - leftPadding - rightPadding;
      float heightRatio = 1.23f;
      cachedFaceFrameSize = new Size((int) width, (int) (width * heightRatio));
    }
    return cachedFaceFrameSize;
  }

  private Point getDisplayPoint() {
    if (displayPoint != null) {
      return displayPoint;
    }
    displayPoint = new Point();
    // getDisplay returns null while the view is not attached to a window, so this must only run on
    // an attached view.
    getDisplay().getSize(displayPoint);
    return displayPoint;
  }

  public final void applyState(CaptureGuideState state) {
    if (this.animationDone) {
      return;
    }
    this.overlayImage.setVisibility(state.isMuscle ? VISIBLE : GONE);
    this.bottomImage.setVisibility(state.isSuccess ? VISIBLE : GONE);

    this.frameImage.setImageResource(state.messageRes);
    int ordinal = state.ordinal();
    // The first six guide states show the frame at its default size
    if (ordinal == 0 || ordinal == 1 || ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5) {
      Size frameSize = getDefaultFaceFrameSize();
      int width = frameSize.getWidth();
      int height = frameSize.getHeight();
      // Both casts require RelativeLayout layout params.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = height;
      RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) this.frameImage.getLayoutParams();
      imageParams.width = width;
      imageParams.height = height;
      this.requestLayout();
      layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
      layoutParams.topMargin = (int) (this.topMargin);
      this.requestLayout();
    }
    // The seventh guide state animates the frame out to the full display width
    if (state.ordinal() == 6) {
      this.animationDone = true;
      this.getLeft();
      int topFrom, rightFrom, bottomFrom;
      topFrom = this.getTop();
      rightFrom = this.getRight();
      bottomFrom = this.getBottom();
      int[] xy = new int[2];
      this.getLocationOnScreen(xy);

      int leftOnScreen = xy[0];
      int topOnScreen = xy[1];

      float selfWidth = (float) this.getWidth();
      // This is the factor by which the width grows to reach the display width; a width of 984 on
      // a 1080 display gives about 1.0976.
      float selfWidth3 = this.getDisplayPoint().x / selfWidth;
      float selfHeight = (float) this.getHeight();

      final float selfHeight2 = (topFrom - this.topMargin);
      final int rightToInt = getDisplayPoint().x;
      // The bottom target is the current bottom less topMargin, plus the extra height the same
      // scale would add. With a height of 1210 and the ratio above, (int)(1.0976 × 1210 − 1210) =
      // 118, so the bottom moves to bottom − topMargin + 118.
      final float selfHeight3 = (bottomFrom - this.topMargin) + (int) (selfWidth3 * selfHeight - selfHeight);

      final FaceFrameHolder holder = new FaceFrameHolder(this);
      // This runs alongside the bounds animation, also for 1000 ms, passing values from topMargin
      // down to 0 to FaceFrameAnimListener.
      ValueAnimator valueAnimator = ValueAnimator.ofInt((int) topMargin, 0);
      valueAnimator.addUpdateListener(new FaceFrameAnimListener(holder));
      valueAnimator.setDuration(1000L).start();

      IntRange topRange = new IntRange(topOnScreen, (int) selfHeight2);
      IntRange rightRange = new IntRange(rightFrom, rightToInt);
      IntRange bottomRange = new IntRange(bottomFrom, (int) selfHeight3);
      FrameViewHolder viewHolder = new FrameViewHolder(this);
      Objects.toString(topRange);
      Objects.toString(rightRange);
      Objects.toString(bottomRange);

      // Left goes to 0 and right goes to the display width, so the view spans the full display
      // width at the end.
      PropertyValuesHolder valuesHolder =
        PropertyValuesHolder.ofInt("left", this.getLeft(), 0);

      PropertyValuesHolder valuesHolder2 =
        PropertyValuesHolder.ofInt("top", topFrom, (int) selfHeight2);

      PropertyValuesHolder valuesHolder3 =
        PropertyValuesHolder.ofInt("right", rightFrom, rightToInt);

      PropertyValuesHolder valuesHolder4 =
        PropertyValuesHolder.ofInt("bottom", bottomFrom, (int) selfHeight3);

      // On each frame, ObjectAnimator sets the four properties through View's setLeft, setTop,
      // setRight and setBottom.
      ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolder, valuesHolder2, valuesHolder3, valuesHolder4);

      FaceFrameAnimator listener = new FaceFrameAnimator(viewHolder);
      animator.addUpdateListener(listener);
      animator.addListener(new AnimationEndListener(viewHolder));
      animator.setDuration(1000L);
      animator.start();
    }
  }
}
