/*
 * Inflates the flash layout and keeps the draw and global layout listeners registered on its view
 * tree observer, so that removeListeners can detach them together.
 */
package asia.liquidinc.ekyc.applicant.face.ui;

import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.ekyc3.DrawListener;

public class FlashView extends RelativeLayout {
  public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
  public ViewTreeObserver.OnDrawListener drawListener;

  public FlashView(Context context) {
    super(context);
  }

  /**
   * Only this constructor inflates the layout; the others produce an empty container.
   */
  public FlashView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.face_flash_view, this, true);
  }

  public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FlashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Each listener is removed only if it is set, and both fields are nulled afterwards, so repeated
   * calls do nothing.
   */
  public final void removeListeners() {
    if (globalLayoutListener != null) {
      getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }
    if (drawListener != null) {
      getViewTreeObserver().removeOnDrawListener(drawListener);
    }
    globalLayoutListener = null;
    drawListener = null;
  }

  /**
   * Keeps a reference to the listener so that removeListeners can unregister it later.
   */
  public final void addDrawListener(DrawListener listener) {
    this.drawListener = listener;
    getViewTreeObserver().addOnDrawListener(listener);
  }

}
