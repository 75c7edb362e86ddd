/*
 * Keeps a fixed table from integer status codes to Japanese message text, plus a helper that tests
 * whether a code is one of the card lock codes. The table is filled once in the static initializer
 * and then published read-only. Keys are grouped by numeric range, such as 110xx for device setup,
 * 13xxx for card and reader, 20xxx to 22xxx for data between apps, and 99999 for anything else.
 * Some values are not full sentences, so callers must join them with other text or numbers.
 */
package app.pelvevo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**** 
    *******************       定数値
	******************************************************/
public final class StatusMessages {
	/**
	 * Raw Map, so get returns Object and needs a cast to String; a code with no entry gives null.
	 * It is assigned only in the static block and cannot be changed after that.
	 */
	public static final Map messages;

    /**
     * 指定された ステータスコード がロック関連 (132xx, 133xx, 134xx) かどうかを返却する
     */
    public static boolean isCardLockCode(int statusCode) {
    	// Integer division drops the last two digits, so only the hundreds group is compared. For
    	// example 13301 / 100 = 133 gives true and 13500 / 100 = 135 gives false. A negative code
    	// such as -13200 gives -132 and so false.
    	int flag = statusCode / 100;
    	if(flag == 132) {
    		return true;
    	} else if(flag == 133) {
    		return true;
    	} else if(flag == 134) {
    		return true;
    	}
        return false;
    }

    static {
        // Filled as a local map and wrapped only at the end, so messages is never seen half built.
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        /* 正常 */
        map.put(0, "正常に処理されました。");
        /* 端末・初期設定に関するエラー (110xx) */
        map.put(11001, "使用している端末は NFC の機能がありません。");
        map.put(11002, "使用している端末は NFC の設定が無効になっています。");
        map.put(11003, "Intent が設定されていません。");
        map.put(11004, "Activity が設定されていません。");
        map.put(11005, "初期処理が行われていません。");
        /* アプリ側パラメータ関連(PIN,credentialなど)   (12xxx) */
        map.put(12001, "カード情報が設定されていません。");
        map.put(12002, "PIN が設定されていません。");
        map.put(12003, "tbsData が設定されていません。");
        map.put(12004, "カード接続時タイムアウト値に正の整数が設定されていません。");
        map.put(12005, "サポートしないハッシュアルゴリズムが設定されています。");
        map.put(12006, "Base64 のデコードに失敗しました。");
        map.put(12007, "入力された PIN の桁数に誤りがあります。");
        map.put(12008, "入力された PIN の文字種に誤りがあります。");
        map.put(12009, "引数で指定された String[] tbsData の要素数が 0 です。");
        map.put(12010, "引数で指定された String[] tbsData の要素数が 68 を超えています。");
        map.put(12011, "引数で指定された String[] tbsData の要素に null もしくは空文字が含まれます。");
        map.put(12501, "制限解除コードに誤りがあります。");
        /* カード・カードリーダに関連するエラー   (13xxx)   */
        map.put(13100, "カードとの接続に失敗しました。");
        map.put(13200, "ロックされました。");
        // 13300 ends with a label and 13301 starts partway through a sentence, so the two are
        // pieces to be joined around a count.
        map.put(13300, "残り");
        map.put(13301, "回でロックされます。");
        map.put(13400, "既にロックされています。");
        map.put(13500, "カードとの通信が切断されました。");
        map.put(13800, "入力された PIN が一致しませんでした。");
        map.put(13999, "カードの読み込みに失敗しました。");
        /* サーバ側パラメータ関連                         (14xxx) */
        map.put(14001, "appId が設定されていません。");
        map.put(14002, "url が設定されていません。");
        map.put(14003, "HTTPS 通信を行う際のレスポンスタイムアウトに正の整数が設定されていません。");
        map.put(14004, "HTTPS 通信を行う際のコネクションタイムアウトに正の整数が設定されていません。");
        map.put(14101, "引数の指定に誤りがあります。");

        /* 通信処理に関するエラー                         (15xxx) */
        map.put(15000, "通信処理でエラーになりました。HTTP ステータスコード ");
        /* HTTP通信に関するエラー                         (16xxx) */
        map.put(16001, "HTTPS 通信中にタイムアウトが発生しました。");
        map.put(16999, "HTTPS 通信に失敗しました。");
        /* 基本4情報関連                                  (17xxx) */
        map.put(17000, "基本4情報の取得に失敗しました。 : ");
        map.put(17001, "氏名");
        map.put(17002, "性別");
        map.put(17004, "生年月日");
        map.put(17008, "住所");
        map.put(17016, "氏名の代替文字使用位置");
        map.put(17032, "住所の代替文字使用位置");
        /* 電子署名関連                                   (18xxx) */
        map.put(18001, "電子署名の検証に失敗しました。");
        map.put(18002, "電子署名（チェックコード及び公開鍵証明書）が固定値のカードです。");
        /* アプリ間連携に関するエラー                       (20xxx)    */
        map.put(20000, "マイナポータルアプリに対する明示的インテントの応答としてAndroid標準APIからActivityNotFoundExceptionが返却されました。");
        map.put(20001, "マイナポータルアプリからアプリ間連携結果コード : -1 （その他エラー：マイナポータルアプリ内でエラーが発生した）が返却されました。");
        map.put(20002, "マイナポータルアプリからアプリ間連携結果コード : -2 （利用制限中エラー：マイナポータルアプリが遠隔利用制限されている）が返却されました。");
        map.put(20003, "マイナポータルアプリからアプリ間連携結果コード : -3 （セッション切れエラー：スマートフォン用電子証明書を利用した署名付与業務において、GP-SE領域とのセッションが無効となり署名付与ができなかった）が返却されました。");
        map.put(20004, "マイナポータルアプリからアプリ間連携結果コード : -4 （認証エラー：生体認証・セキュアロックスクリーンを利用した本人認証でエラーが発生した）が返却されました。");
        map.put(20005, "マイナポータルアプリからアプリ間連携結果コード : -5 （バージョンエラー：マイナポータルアプリのバージョン＜最低利用可能バージョンの）が返却されました。");
        map.put(20006, "マイナポータルアプリからアプリ間連携結果コード : -6 （シーケンスエラー：基本4情報を取得したインタフェースと、基本4情報に署名するインタフェースが異なる（アプリ間連携、ブラウザ連携、カード用、スマホ用のマトリクスが不一致））が返却されました。");
        map.put(20007, "マイナポータルアプリからアプリ間連携結果コード : -7 （ホワイトリスト照合エラー）が返却されました。");
        map.put(20008, "マイナポータルアプリからアプリ間連携結果コード : -8 （PIN入力キャンセル）が返却されました。");
        map.put(20009, "マイナポータルアプリからアプリ間連携結果コード : -9 （PIN閉塞）が返却されました。");
        /* 受領データ妥当性チェック関連                  (21xxx)   */
        map.put(21000, "マイナポータルアプリから受領したデータに欠落があります : ");
        map.put(21001, "電子署名");
        map.put(21002, "電子証明書");
        map.put(21004, "電子証明書種別");
        map.put(21101, "氏名");
        map.put(21102, "性別");
        map.put(21104, "生年月日");
        map.put(21108, "住所");
        map.put(21116, "電子証明書種別");
        map.put(21132, "nonce");
        /* マイナポータルアプリ起因のエラー番号                    (22xxx) */
        map.put(22000, "マイナポータルアプリからデータが受領できませんでした。");
        map.put(22001, "マイナポータルアプリから受領した電子署名がBase64エンコードされていません。");
        map.put(22002, "マイナポータルアプリから受領した電子証明書がBase64エンコードされていません。");
        map.put(22003, "マイナポータルアプリから受領した電子署名の形式が不正です。");
        map.put(22004, "マイナポータルアプリから受領した電子署名の要素数が不正です。");
        map.put(22005, "マイナポータルアプリから受領した電子証明書の形式が不正です。");
        map.put(22006, "マイナポータルアプリから受領したスマートフォン搭載電子証明書の形式が不正です。");
        map.put(22007, "マイナポータルアプリから想定していない電子証明書種別が返却されました :　");
        /* 受領データの値妥当性チェック関連                    (299xx) */
        map.put(29999, "マイナポータルアプリから想定していないアプリ間連携結果コードが返却されました : ");
        /* その他エラー                                        (99999) */
        map.put(99999, "予期しないエラーが発生しました。");

        // Wrapping makes put or remove on messages throw UnsupportedOperationException. The local
        // map has no other reference, so the entries stay fixed.
        messages = Collections.unmodifiableMap(map);
    }
}
