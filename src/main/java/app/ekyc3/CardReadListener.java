package app.ekyc3;

/**
 * Read callback. onError carries no detail about why the read failed.
 */
public interface CardReadListener {

    /**
     * 読み取り成功.
     *
     * @param value 読み取り結果情報
     */
    void onSuccess(ChipReadInfo2 value);

    /**
     * 読み取り失敗.
     */
    void onError();
}
