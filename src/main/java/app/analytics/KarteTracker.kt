/*
 * Wraps the Karte Tracker, InAppMessaging and UserSync calls behind one object. Most screen views
 * pass through `trackKarteScreenView`. It sends `Tracker.view` and, unless `track2Ga` is false,
 * repeats the view in `FirebaseAnalyticsTracker.trackScreenView`. The WithIam, NoIam and
 * error-dialog variants set in-app message suppression before recording the view. `trackWebUrl`
 * maps a fixed set of URLs to named screen views and depends on `loginUserKey` having been set
 * beforehand.
 */
package app.analytics

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import io.karte.android.core.usersync.UserSync
import io.karte.android.inappmessaging.InAppMessaging
import io.karte.android.tracking.Tracker

object KarteTracker {
    /**
     * Written by `setLoginUserKey` and read only when `trackWebUrl` builds the URL it compares
     * against.
     */
    private var loginUserKey = ""

    /**
     * Suppression is changed only here. Plain `trackKarteScreenView` calls keep whatever state was
     * last set.
     */
    fun enableIamDisplay(enable: Boolean) {
        Log.d("AnalyticsService-Karte","enableIAMDisplay: $enable")
        if (enable) InAppMessaging.unsuppress()
        else InAppMessaging.suppress()
    }

    /**
     * Null or blank ids are skipped, so a previous identification is not overwritten.
     */
    fun identifyUser(userId: String?) {
        if (!userId.isNullOrBlank()) {
            Tracker.identify(userId)
        }
    }

    fun setLoginUserKey(key: String) {
        loginUserKey = key
    }

    fun setUserAttributes(attributes: Map<String, String>) {
        Tracker.attribute(attributes)
    }

    /**
     * A null or blank name sends nothing. An empty map uses the overload without values.
     */
    fun trackEvent(
        eventName: String?,
        other: Map<String, String> = mapOf()
    ) {
        // The braceless `if` takes the whole following if/else as its body.
        if (!eventName.isNullOrBlank())
            if (other.isEmpty()) {
                Tracker.track(eventName)
            } else {
                Tracker.track(eventName, other)
            }
    }

    /**
     * In the Firebase copy, `viewName` becomes screen_class and `screenName` becomes screen_name.
     * The uuid and esc_cn_id values keep their defaults, and the same `other` map is sent.
     */
    fun trackKarteScreenView(
        viewName: String,
        screenName: String,
        other: Map<String, String> = mapOf(),
        track2Ga: Boolean = true
    ) {
        if (other.isEmpty()) {
            Log.d("AnalyticsService-Karte","Karte trackScreenView: $viewName - $screenName")
            Tracker.view(viewName, screenName)
        } else {
            Log.d("AnalyticsService-Karte","Karte trackScreenView: $viewName - $screenName - $other")
            Tracker.view(viewName, screenName, other)
        }
        // The Firebase view is recorded after the Karte view.
        if (track2Ga) {
            FirebaseAnalyticsTracker.trackScreenView(viewName, screenName, other = other)
        }
    }

    fun trackScreenViewWithIam(
        viewName: String,
        screenName: String,
        other: Map<String, String> = mapOf(),
        track2Ga: Boolean = true
    ) {
        // Unsuppressing first means the view below is recorded with in-app messages allowed.
        enableIamDisplay(true)
        trackKarteScreenView(viewName,screenName,other,track2Ga)
    }

    // Records a screen view for known external sites and in-app web pages
    fun trackWebUrl(url: String?, isExternal: Boolean) {
        // Null URLs and URLs matching none of the branches record nothing.
        if (isExternal) {
            if (url?.startsWith("https://perks.issuer.example") == true) {
                trackKarteScreenView("epos_lifeapp_yutai", "epos_lifeapp_ご優待サイト")
            } else if (url?.let {
                    Uri.decode(it)
                } == "https://points.issuer.example/login/receiver/?u=$loginUserKey&tr=/?utm_source=corp_app&utm_medium=navi&utm_campaign=top" ||
                url == "https://points.issuer.example/login/receiver/?u=$loginUserKey&tr=/?utm_source=corp_app&utm_medium=navi&utm_campaign=top"
            ) {
                trackKarteScreenView("epos_lifeapp_tamaru", "epos_lifeapp_ポイントUPサイト")
            }
        } else {
            // The prefixes are tested in order and the first match wins.
            if (url?.startsWith(
                    "https://www.issuer.example/memberservice/pc/memberapp/weblogin/login.do?startpage=point_investment&limited=true"
                ) == true) {
                trackKarteScreenView("epos_lifeapp_point_inv", "epos_lifeapp_ポイント投資")
            } else if (url?.startsWith(
                    "https://www.issuer.example/memberservice/pc/memberapp/weblogin/login.do?startpage=securities&limited=true"
                ) == true) {
                trackKarteScreenView("epos_lifeapp_tsumiki", "epos_lifeapp_つみたてる")
            }
            else if (url?.startsWith(
                    "https://www.issuer.example/memberservice/pc/memberapp/weblogin/login.do?startpage=app_trans_page&transPageKey=minden_info"
                ) == true) {
                trackKarteScreenView("epos_lifeapp_recycle_energy", "epos_lifeapp_再エネ")
            }
            else if (url?.startsWith("https://www.issuer.example/smp_lifeapp/insurance/index.html") == true) {
                trackKarteScreenView("epos_lifeapp_insurance", "epos_lifeapp_保険")
            }
            else if (url?.startsWith("https://www.issuer.example/caution/for_d-bond.html") == true) {
                trackKarteScreenView("epos_lifeapp_donation", "epos_lifeapp_応援投資")
            }
            else if (url?.startsWith("https://www.issuer.example/contribution/support.html?root=app") == true) {
                trackKarteScreenView("epos_lifeapp_aid", "epos_lifeapp_寄付・支援")
            }
            else if (url?.startsWith(
                    "https://www.issuer.example/memberservice/pc/memberapp/weblogin/login.do?startpage=point_auto_contribution"
                ) == true) {
                trackKarteScreenView("epos_lifeapp_point_yell", "epos_lifeapp_ポイントエール")
            }
        }
    }

    fun trackScreenViewNoIam(
        viewName: String,
        screenName: String,
        other: Map<String, String> = mapOf(),
        track2Ga: Boolean = true
    ) {
        // Suppressing first keeps in-app messages off for this view.
        enableIamDisplay(false)
        trackKarteScreenView(viewName,screenName,other,track2Ga)
    }

    /**
     * Unlike `trackErrorPage`, this suppresses in-app messages before the view. The DetailCode
     * value also reaches Firebase through the `other` map.
     */
    fun trackErrorDialog(detailCode: String) {
        enableIamDisplay(false)
        trackKarteScreenView(
            "epos_lifeapp_ErrorDialog",
            "epos_lifeapp_エラーダイアログ",
            mapOf("DetailCode" to detailCode)
        )
    }

    /**
     * Leaves the suppression state as it was.
     */
    fun trackErrorPage(detailCode: String) {
        trackKarteScreenView(
            "epos_lifeapp_ErrorPage",
            "epos_lifeapp_エラーページ",
            mapOf("DetailCode" to detailCode)
        )
    }

    /**
     * Both flags are sent together in a single `setUserAttributes` call.
     */
    fun setMaruiNotifFlags(maruiOtokuNotifFlg: String, maruiNewsNotifFlag: String) {
        setUserAttributes(
            mapOf(
                "marui_otoku_notif_flg" to maruiOtokuNotifFlg,
                "marui_news_notif_flg" to maruiNewsNotifFlag
            )
        )
    }

    /**
     * A null WebView is ignored.
     */
    fun trackWebView(webView: WebView?) {
        webView?.let {
            UserSync.setUserSyncScript(it)
        }
    }

}
