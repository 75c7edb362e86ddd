package jp.co.minetro.epossupportapp.data.model

/**
 * 各詳細表示リンクの種別定数クラス
 */
enum class DorveLinDetailLink(val type: String) {

    // リボ払い変更
    REVOLVING_CHANGE("revolving_change"),

    // 分割払い変更
    INSTALLMENT_CHANGE("installment_change"),

    // ネットキャッシング
    NET_CASHING("net_cashing"),

    // 差額
    CASHING_DIFFERENCE("cashing_difference"),
}
