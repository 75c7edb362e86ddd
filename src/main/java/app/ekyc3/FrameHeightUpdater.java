/*
 * When fired, records a card frame height on the owner's analyzer.
 */
package app.ekyc3;

public final class FrameHeightUpdater implements VoidCallback {
   public final CapturePresenter owner;

   public final int height;

   public FrameHeightUpdater(CapturePresenter owner, int height) {
      this.owner = owner;
      this.height = height;
   }

   @Override
   public final void onEvent() {
      TokenStore analyzer = this.owner.analyzer;
      int height = this.height;
      // The initial value is set only while it is still 0, but the current value is overwritten on
      // every call. For example, heights 300 then 320 leave initial 300 and current 320, and a
      // first height of 0 leaves initial unset.
      if (analyzer.initialValue == 0) {
         analyzer.initialValue = height;
      }

      analyzer.currentValue = height;
   }
}
