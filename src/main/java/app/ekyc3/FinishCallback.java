/*
 * It has a single no-argument method, so it can be implemented with a lambda.
 */
package app.ekyc3;

// 終了を通知するコールバック。
public interface FinishCallback {
    void onFinished();
}
