/*
 * A listener that receives either a result object or a StatusCode for a failure, as RequestTask
 * reports them.
 */
package app.ekyc3;

public interface ResultListener9 {
   void onSuccess(Object result);

   void onError(StatusCode status);
}
