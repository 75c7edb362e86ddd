package app.ekyc3;

/**
 * Read callback. onError carries the chip read error.
 */
public interface CardReadListener {

    /**
     * 読み取り成功.
     */
    void onSuccess();

    /**
     * 読み取り失敗.
     */
    void onError(ChipReadError error);
}
