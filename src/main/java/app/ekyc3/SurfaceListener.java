package app.ekyc3;

import android.graphics.SurfaceTexture;

/** プレビュー用サーフェスの通知を受け取るインターフェース */
public interface SurfaceListener {

    /**
     * サーフェスの更新を通知する
     * @param surfaceTexture プレビューイメージ表示用
     */
    void onSurfaceUpdated(SurfaceTexture surfaceTexture) throws asia.liquidinc.ekyc.repackage.PreviewException;
}
