/*
 * Single-method callback that receives a completion wrapper, so it can serve as a lambda target.
 */
package app.ekyc3;

public interface ResultCallback8 {
    void onResult(CompletionCallbackWrapper result);
}
