/*
 * Groups AppsFlyer string constants into nested objects: attribution parameter keys, organic or
 * non-organic status values, campaign codes and app query-parameter keys. Callers refer to them
 * through the nesting, as in AppsFlyerData.Status.ORGANIC. The values are exact, case-sensitive
 * strings.
 */
package jp.co.minetro.epossupportapp.data.model

class AppsFlyerData {

  object ParamsKeyQuery {
    const val AF_AD = "af_ad"
    const val AF_ADSET = "af_adset"
    const val C_CAMPAIGN = "c"
  }

  object Status {
    const val ORGANIC = "Organic"
    const val NON_ORGANIC = "Non-organic"
  }

  object Campaign {
    const val NON_CAMPAIGN = "N"
    const val DIGITAL_CARD = "digital"
    const val DIGITAL_QR = "digitalQR"
    const val DIGITAL_OTP = "digitalOTP"
    const val E_KYC = "eKYC"
    const val APA = "apa"

    const val INVITE_UPGRADE = "invi"

     const val MARUI_CAMPAIGN = "marui"
  }

  /**
   * QueryParameterKey
   *
   */
  object QueryKey {
    /** web管理コード */
    const val WEB_CONTROL_CODE = "a"
    /** アドセット */
    const val ADSET = "b"
    /**
     * AD is the query key for the ad, alongside ADSET.
     */
    const val AD = "s"
    /** 会員番号 */
    const val LINK_MEMBER_NUM = "linkMemberNum"
    /** 申込カード区分 */
    const val APPLY_CARD_DIV = "applyCardDiv"
    /** 当日利用区分 */
    const val TODAY_USE_DIV = "todayUseDiv"

    // UID
    const val UUID = "uuid"
  }
}
