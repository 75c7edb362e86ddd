/*
 * Runnable adapter that calls onEvent on the given ToastFlowTask, held as a VoidCallback.
 */
package app.ekyc3;

public final class TaskRunnable3 implements Runnable {
   public final VoidCallback task;

   public TaskRunnable3(ToastFlowTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.onEvent();
   }
}
