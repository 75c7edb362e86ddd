/*
 * Holds the parameters for verifying an NFC card: a handler value, a timeout and a flags value.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

@SuppressWarnings("UnusedReturnValue")
public final class ReadParams {
    public final KeyedValue reader;

    public final int timeout;

    public final int flags;

    public ReadParams(
            final KeyedValue reader,
            final int timeout,
            final int flags) {

        this.reader = reader;
        this.timeout = timeout;
        this.flags = flags;
    }

    /**
     * 生成メソッド
     * @param type ドキュメントの種類
     * @param documentSide 検証対象の表示面
     * @param hasVerificationId 読み取りの種類を決めるフラグ
     * @return NFCカードの検証パラメータ
     */
    public static ReadParams create(
            @NonNull final DocumentType type,
            @NonNull final ComplyStep documentSide,
            final boolean hasVerificationId) {

        // The timeout is always 0, and the flags are 1 with a verification ID and 2 without. The
        // handler is looked up from the given type together with the card type derived from the
        // side.
        return new ReadParams(
                HandlerLookup.find(
                        DocumentType2.fromCardType(documentSide, 1),
                        type
                ),
                0,
                hasVerificationId ? 1 : 2
        );
    }
}
