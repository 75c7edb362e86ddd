/*
 * Once a context is available, this shows the hand guidance toast on a document capture fragment.
 * It fills the toast's image and text from the given resource ids, fades the toast in and makes it
 * visible. It then schedules the fragment's view listener to run 4000 ms later on the toast view.
 */
package app.ekyc3;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHandToastView;
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2;

public final class DocumentHandToastPresenter implements ContextAware {
   public final DocumentCaptureFragment2 viewModel;

   public final CardType2 toastData;

   public DocumentHandToastPresenter(DocumentCaptureFragment2 viewModel, CardType2 toastData) {
      this.viewModel = viewModel;
      this.toastData = toastData;
   }

   @Override
   public final void attachContext(Context context) {
      DocumentHandToastView toastView = this.viewModel.toastView;
      CardType2 toastData = this.toastData;
      toastView.handImage.setImageResource(toastData.labelId);
      toastView.toastText.setText(toastData.descriptionId);
      this.viewModel.toastView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
      // The fade-in is started before the view becomes visible.
      this.viewModel.toastView.setVisibility(View.VISIBLE);
      DocumentCaptureFragment2 viewModel = this.viewModel;
      // Removing any pending run first keeps repeated calls from queuing the listener twice. Each
      // call restarts the 4000 ms countdown.
      viewModel.toastView.removeCallbacks(viewModel.viewListener);
      DocumentCaptureFragment2 owner = this.viewModel;
      owner.toastView.postDelayed(owner.viewListener, 4000L);
   }
}
