/*
 * Global-layout listener that copies the view's current height into the capture presenter's
 * analyzer each time layout runs.
 */
package app.ekyc3;

import android.view.View;
import android.view.ViewTreeObserver;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

public final class LayoutHeightUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
  public final DocumentCaptureFragment fragment;
  public final View view;

  public LayoutHeightUpdater(DocumentCaptureFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void onGlobalLayout() {
    DocumentCaptureFragment fragment = this.fragment;
    // getContext is null once the fragment is detached. In that case the presenter is not touched
    // and the height is not stored.
    if (fragment.getContext() == null) {
      return;
    }

    CapturePresenter presenter = this.fragment.presenter;
    this.view.getWidth();
    int height = this.view.getHeight();

    presenter.analyzer.layoutHeight = height;
  }
}
