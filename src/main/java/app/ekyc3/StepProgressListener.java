/*
 * Receives start, completion and failure notices for a step identified by an int id.
 */
package app.ekyc3;

public interface StepProgressListener {
  void onStarted(int stepId);

  void onCompleted(int stepId);

  void onError(int stepId, Exception error);
}
