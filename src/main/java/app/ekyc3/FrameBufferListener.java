/*
 * Callback interface delivering one FrameBuffer result per onResult call.
 */
package app.ekyc3;

public interface FrameBufferListener {

    void onResult(FrameBuffer result);
}
