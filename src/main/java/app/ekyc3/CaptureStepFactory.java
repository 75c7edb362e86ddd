/*
 * Builds a camera controller from the given listeners, a capture worker thread for the kind and
 * the image processor for that kind. Worker threads are cached in a shared array indexed by kind
 * minus one, so kind is 1-based and each kind keeps one thread across calls.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * 撮影機能構築ファクトリ
 */
public abstract class CaptureStepFactory {

    /**
     * 構築メソッド
     *
     * @return カメラ制御機能
     */
    @NonNull
    public static CameraController createStep(
            @NonNull ProgressListener visitor,
            @NonNull FrameBufferListener livenessChecker,
            @NonNull StepProgressListener progressAnimator,
            int kind) {

        // CameraController のクラス初期化を促すための参照
        Object previewFpsRange = CameraController.PREFERRED_FPS;

        // 種類ごとのキャプチャ用スレッドの取得 (未生成なら生成して保持)
        final WorkerThread[] workers = ExecutorRegistry.chipPools;
        // Kind 0 throws NullPointerException, and a kind above the array length throws
        // ArrayIndexOutOfBoundsException at the lookup below.
        if (kind == 0) {
            throw new NullPointerException();
        }
        WorkerThread worker = workers[kind - 1];
        // The first call for a kind creates a thread named after the kind with the suffix _capture
        // and stores it; later calls reuse that thread.
        if (worker == null) {
            String threadName = KindNames.nameOf(kind).concat("_capture");
            worker = new WorkerThread(threadName);
            workers[kind - 1] = worker;
        }

        final AppScope imageProcessor = ExecutorRegistry.getImageProcessor(kind);

        Placeholder preconditions =
                new Placeholder();

        return new CameraController(
                visitor,
                livenessChecker,
                progressAnimator,
                worker,
                imageProcessor,
                preconditions);
    }
}
