/*
 * Runnable adapter that calls onEvent on any VoidCallback each time it runs.
 */
package app.ekyc3;

public final class TaskRunner3 implements Runnable {
   public final VoidCallback task;

   public TaskRunner3(VoidCallback task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.onEvent();
   }
}
