/*
 * Chains asynchronous steps: a success value is mapped to the next TaskBuilder, which is then
 * executed with this same observer, while errors and completion pass straight to the downstream
 * callback.
 */
package app.ekyc3;

import java.util.Objects;

public final class MappingObserver implements ErrorResultCallback, CompletionCallback {
   public final CompletionCallback downstream;
   public final Transformer mapper;

   public MappingObserver(CompletionCallback downstream, Transformer mapper) {
      this.downstream = downstream;
      this.mapper = mapper;
   }

   @Override
   public final void onError(Throwable error) {
      this.downstream.onError(error);
   }

   @Override
   public final void onSuccess(Object value) {
      TaskBuilder next;
      // A throwing mapper, a result that is not a TaskBuilder, or a null result all go to onError
      // instead of escaping.
      try {
         next = (TaskBuilder)this.mapper.apply(value);
         Objects.requireNonNull(next);
      } catch (Throwable e) {
         this.downstream.onError(e);
         return;
      }

      next.execute(this);
   }

   @Override
   public final void onComplete() {
      this.downstream.onComplete();
   }
}
