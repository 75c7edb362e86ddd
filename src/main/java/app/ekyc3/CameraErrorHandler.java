/*
 * Turns camera error codes into verification errors reported to the host flow controller; each
 * handled code sends exactly one error and returns.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * カメラエラーハンドラー
 */
public final class CameraErrorHandler {

    public final FlowController2 host;

    /**
     * コンストラクタ
     *
     * @param host エラー表示の通知先
     */
    public CameraErrorHandler(@NonNull final FlowController2 host) {
        this.host = host;
    }

    public final void handleCode(final int errorCode) {

        // Codes 1, 4, 5, 6 and 7 are handled; any other code, such as 2 or 3, falls through and
        // the host is not notified at all.
        switch (errorCode) {

            /** カメラパーミッション拒否時 */
            case 1:
                host.onStateEntered(VerificationError2.CAMERA_PERMISSION_ALREADY_REFUSED);
                return;

            case 7:
                host.onStateEntered(VerificationError2.MULTI_WINDOW_UNSUPPORTED);
                return;

            case 6:
                host.onStateEntered(VerificationError2.UNSUPPORTED_DEVICE);
                return;

            /** 予期せぬエラー時 */
            case 4:
                host.onStateEntered(VerificationError2.UNEXPECTED);
                return;
            case 5:
                host.onStateEntered(VerificationError2.CAMERA_PERMISSION_REFUSED_NOW);
                return;
        }
    }
}
