/*
 * Adds a cid query parameter to outgoing URLs and sends Firebase Analytics events and user
 * properties. `init` fills the two nullable fields. Until it runs, every Firebase call is skipped
 * through `?.`, and the uuid and esc_cn_id event values come out null. `currentMenu` is shared
 * state: `setCurrentMenu` writes it and `appendAnalyticsParameters` reads it for non-external
 * URLs. Screen views reach `trackScreenView` both directly and from
 * `KarteTracker.trackKarteScreenView`.
 */
package app.analytics

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository

object FirebaseAnalyticsTracker {

    /**
     * Null until `init`; each `analytics?.` call silently does nothing before then.
     */
    private var analytics: FirebaseAnalytics? = null
    /**
     * Read on every `trackAction` and `trackScreenView` for the uuid and esc_cn_id values. While
     * null, both values are put as null strings.
     */
    private var localRepository: LocalRepository? = null
    /**
     * A blank value makes the WebView cid just the base tag, with no menu suffix.
     */
    private var currentMenu:String = MenuContainer.HOME.value

    /**
     * Calls `onSuccess` synchronously, once in each of the four branches, before logging. The
     * callback receives either the extended URL or the parsed URL unchanged.
     */
    fun appendAnalyticsParameters(
        url: String,
        isExternal: Boolean,
        onSuccess: (url: String) -> Unit
    ) {
        // An existing cid is never replaced. The URL is then passed on as it came.
        val uri = Uri.parse(url)
            if (isExternal) {
                // The name check is a case-sensitive set lookup, so a parameter spelled
                // differently, such as CID, does not count as present.
                if (!uri.queryParameterNames.contains("cid")) {
                    val newUri =
                        uri.buildUpon()
                            .appendQueryParameter("cid","eas_db_ap")
                            .build()
                    onSuccess(newUri.toString())
                    Log.d("AnalyticsService-FA", "appendAnalyticsParameters-external-added: $newUri")
                } else {
                    onSuccess(uri.toString())
                    Log.d(
                        "AnalyticsService-FA",
                        "appendAnalyticsParameters-external-not_added: $uri"
                    )
                }
            } else {
                // WebView links also carry the currently selected menu
                val menuName = if (currentMenu.isBlank()) "eas_wv_ap" else "eas_wv_ap,$currentMenu"
                // With currentMenu "news", cid is "eas_wv_ap,news", its comma left unencoded; the
                // rest of the URL keeps its own encoding.
                if (!uri.queryParameterNames.contains("cid")) {
                    // The query is rebuilt by hand so the comma stays literal. `filterNot` drops a
                    // null or empty existing query. For example, query "x=1" becomes
                    // "x=1&cid=eas_wv_ap,news", while a URL with no query gets just
                    // "cid=eas_wv_ap,news" with no leading "&".
                    val newUri =
                        uri.buildUpon()
                            .encodedQuery(
                                listOf(uri.encodedQuery, "cid=" + Uri.encode(menuName, ","))
                                    .filterNot { it.isNullOrEmpty() }.joinToString("&")
                            )
                            .build()
                    onSuccess(newUri.toString())
                    Log.d(
                        "AnalyticsService-FA",
                        "appendAnalyticsParameters-webview-added: $newUri"
                    )

                } else {
                    onSuccess(uri.toString())
                    Log.d(
                        "AnalyticsService-FA",
                        "appendAnalyticsParameters-webview-not_added: $uri"
                    )
                }
            }
    }

    /**
     * Must run before the other tracking calls for anything to be sent. Calling it again replaces
     * both the instance and the repository.
     */
    fun init(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
        localRepository = LocalRepository(context)
    }

    /**
     * Clears only the user id and esc_cn_id. Other properties set by `setUserProperties` (uuid,
     * card_class and the rest) stay set.
     */
    fun logout() {
        analytics?.setUserId(null)
        analytics?.setUserProperty("esc_cn_id", null)
        Log.d("AnalyticsService-FA","logout")
    }

    /**
     * Affects only later `appendAnalyticsParameters` calls with `isExternal` false; URLs already
     * built keep their cid.
     */
    fun setCurrentMenu(menu: String) {
        currentMenu = menu
    }

    /**
     * A null `userId` is passed straight through, which clears the Firebase user id.
     */
    fun setUserId(userId: String?) {
        analytics?.setUserId(userId)
        Log.d("AnalyticsService-FA","settingUserId: $userId")
    }

    /**
     * Each property is sent only when its argument is non-blank. A null or blank argument leaves
     * the stored property as it was, so a call can update a subset. For example,
     * `setUserProperties(pointBalance = "120")` touches only point_balance.
     */
    fun setUserProperties(
        uuid: String? = null,
        escCnId: String? = null,
        cardClass: String? = null,
        cardDesignDiv: String? = null,
        pointBalance: String? = null,
        cardInvitation: String? = null
    ) {
        if (!uuid.isNullOrBlank()) {
            // The prefix is removed the same way as for the uuid event value in `trackAction` and
            // `trackScreenView`.
            analytics?.setUserProperty("uuid", uuid.removePrefix("LIFEAPP_"))
        }
        if (!escCnId.isNullOrBlank()) {
            analytics?.setUserProperty("esc_cn_id", escCnId)
        }
        if(!cardClass.isNullOrBlank()) {
            analytics?.setUserProperty("card_class", cardClass)
        }
        if(!cardDesignDiv.isNullOrBlank()) {
            analytics?.setUserProperty("card_design_div", cardDesignDiv)
        }
        if(!pointBalance.isNullOrBlank()) {
            analytics?.setUserProperty("point_balance", pointBalance)
        }
        if(!cardInvitation.isNullOrBlank()) {
            analytics?.setUserProperty("card_invitation", cardInvitation)
        }
        // Logs every argument, including null ones that were not sent.
        Log.d("AnalyticsService-FA",
            "settingUserProperties: uuid=${uuid?.removePrefix("LIFEAPP_")} - esc_cn_id=$escCnId - card_design_div=$cardDesignDiv - point_balance=$pointBalance - card_invitation=$cardInvitation - card_class=$cardClass"
        )
    }

    /**
     * Sends a "button_tap" event. The fixed keys are put first and the `other` entries after them.
     * Because `putString` replaces, an `other` key such as "screen_name" overwrites the fixed
     * value.
     */
    fun trackAction(
        screenClass: String,
        screenName: String,
        actionName: String,
        actionNameJP: String,
        withUuid: Boolean = true,
        withEscCnId: Boolean = true,
        other: Map<String, String> = mapOf()
    ) {
        val params = Bundle().apply {
            putString("screen_class", screenClass)
            putString("screen_name", screenName)
            putString("action_name", actionName)
            putString("action_name_jp", actionNameJP)
            if (withUuid) {
                // With no repository or no stored UUID, the key is still added, holding null.
                putString("uuid", localRepository?.deviceUUID?.removePrefix("LIFEAPP_"))
            }
            if (withEscCnId) {
                putString("esc_cn_id", localRepository?.loginInfo?.scrambledCustomerNum)
            }
            other.keys.forEach { key ->
                putString(key, other[key])
            }
        }
        // The same bundle is then walked key by key for the debug log.
        analytics?.logEvent("button_tap", params)
        Log.d("AnalyticsService-FA", "trackAction:")
        params.keySet().forEach { key -> Log.d("AnalyticsService-FA", "$key - ${params.getString(key)}") }
    }

    /**
     * Same assembly as `trackAction`, minus the action keys, and logged as "screen_view". `other`
     * entries again override matching fixed keys.
     */
    fun trackScreenView(
        screenClass: String,
        screenName: String,
        withUuid: Boolean = true,
        withEscCnId: Boolean = true,
        other: Map<String, String> = mapOf()
    ) {
        val params = Bundle().apply {
            putString("screen_class", screenClass)
            putString("screen_name", screenName)
            if (withUuid) {
                putString("uuid", localRepository?.deviceUUID?.removePrefix("LIFEAPP_"))
            }
            if (withEscCnId) {
                putString("esc_cn_id", localRepository?.loginInfo?.scrambledCustomerNum)
            }
            other.keys.forEach { key ->
                putString(key, other[key])
            }
        }
        analytics?.logEvent("screen_view", params)
        Log.d("AnalyticsService-FA", "Firebase trackScreenView:")
        params.keySet().forEach { key -> Log.d("AnalyticsService-FA", "$key - ${params.getString(key)}") }
    }

    /**
     * Skips the event when `init` has not run, but the log line is still written.
     */
    fun triggerLoginEvent(loginMethod: String) {
        analytics?.let {
            val bundle = Bundle()
            bundle.putString("method", loginMethod)
            it.logEvent("login", bundle)
        }
        Log.d("AnalyticsService-FA","triggerLoginEvent: $loginMethod")
    }
}
