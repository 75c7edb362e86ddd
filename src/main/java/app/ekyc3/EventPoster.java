/*
 * Runnable that wraps the fragment's presenter in a ChipFlowAction and starts it through the
 * presenter's dispatcher, which must be a HandlerThreadRunner for the cast to succeed.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class EventPoster implements Runnable {
   public final ChipVerificationFragment2 fragment;

   public EventPoster(ChipVerificationFragment2 fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      CardReadPresenter presenter = this.fragment.presenter;
      AppScope scope = presenter.dispatcher;
      ChipFlowAction action = new ChipFlowAction(presenter);
      ((HandlerThreadRunner)scope).onStart(action);
   }
}
