package jp.co.minetro.epossupportapp.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * プッシュ制御情報データ
 */
@Parcelize
@Root(name = "push_notice_mst_info", strict = false)
data class PushNoticeInfo(

    /**
     * プッシュ通知種別
     */
    @field:Element(name = "push_notice_type", required = false)
    var pushNoticeType: String? = null,

    /**
     * お知らせ種別カテゴリID
     */
    @field:Element(name = "notif_info_category_id", required = false)
    var notifInfoCategoryId: String? = null,

    /**
     * 遷移画面区分
     */
    @field:Element(name = "next_screen_div", required = false)
    var nextScreenDiv: String? = null,

    /**
     * お知らせ種別名
     */
    @field:Element(name = "notif_name", required = false)
    var notifName: String? = null,

    /**
     * カバーページ必要FLG
     */
    @field:Element(name = "is_need_coverpage_flg", required = false)
    var isNeedCoverPageFlg: Boolean? = null,

    /**
     * カバーページ情報
     */
    @field:Element(name = "coverpage_info", required = false)
    var coverPageInfo: CoverPageInfo? = null,

    /**
     * WEBVIEW URL
     */
    @field:Element(name = "webview_url", required = false)
    var webviewUrl: String? = null
) : Parcelable
