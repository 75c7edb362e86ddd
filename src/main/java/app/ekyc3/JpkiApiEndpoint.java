/*
 * API endpoints, each holding a path, an API version and an auth flag. They are exposed through
 * ChipStateQuery: getLabel returns the path, getIndex the version and isReady the auth flag.
 */
package app.ekyc3;

/**
 * 各種リクエスト定数
 */
public enum JpkiApiEndpoint implements ChipStateQuery {
    DOC_INIT("/id_doc_photos/init", 1, true),                                     // ID書類画像の初期化
    CHALLENGE_CODE("/challenge", 1, true),                                        // チャレンジコード
    JPKI_MY_NUMBER_CARD_SIGNATURE("/jpki/my_number_card_signature", 1, true),    // 公的個人認証：マイナンバーカード署名
    /**
     * The only endpoint on version 2 and the only one whose auth flag is false.
     */
    JPKI_VERIFICATION("/jpki/verification", 2, false);                           // 公的個人認証：検証

    public final String path;
    public final int apiVersion;
    public final boolean auth;

    JpkiApiEndpoint(final String path, final int apiVer, final boolean auth) {
        this.path = path;
        this.apiVersion = apiVer;
        this.auth = auth;
    }

    @Override
    public final String getLabel() {
        return this.path;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getIndex() {
        return this.apiVersion;
    }

    /**
     * Returns the constant 2 for every endpoint; isEnabled above likewise returns true for all.
     */
    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final boolean isReady() {
        return this.auth;
    }

}
