/*
 * Builds the fixed list of rows for the user guide menu and provides the login-session operations
 * behind that menu. Stored data comes from the local repository, and logout requests go through
 * the login data source. At construction, each link row gets its icon from resolveLinkType: a URL
 * that opens in the in-app WebView keeps the plain arrow, and any other URL gets the external-link
 * icon. The first-guide row also takes its title from the card design division. Logout progress
 * goes out on a shared subject, which emits true when a logout request is subscribed and false
 * when it ends.
 */
package app.userguide

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CardDesignDiv
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.LinkType
import jp.co.minetro.epossupportapp.data.model.UserGuideBackground
import jp.co.minetro.epossupportapp.data.model.UserGuideItemType
import jp.co.minetro.epossupportapp.data.model.UserGuideType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.datasource.LoginDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain

class UserGuideRepositoryImpl(
    localRepository: LocalRepository,
    loginRepository: LoginDataSource,
    allowedDomains:Array<String>?
) : LoginSession {

    private val localRepository: LocalRepository
    private val loginDataSource: LoginDataSource
    /**
     * Null means no domain is allowed, so only URLs accepted by isLsDomain can open in the
     * WebView.
     */
    private val allowedDomains: Array<String>?
    private val userGuideTypes: List<UserGuideType>
    /**
     * A PublishSubject replays nothing, so a listener only receives login-state values emitted
     * after it subscribes.
     */
    private val logoutSubject: PublishSubject<Boolean>

    init {
        this.localRepository = localRepository
        this.loginDataSource = loginRepository
        this.allowedDomains = allowedDomains

        // Built once, after the three fields above are assigned, because getItemIconResId and
        // getFirstMineTroTitleResId read localRepository and allowedDomains. Icons, titles and the
        // app name on the logout row reflect the startup data stored at construction and do not
        // follow later changes. Background values group rows into cards: RADIUS_TOP opens a group,
        // RADIUS_BOTTOM closes it, and RADIUS_ALL is a one-row group. Section headers and logout
        // pass 0 as their icon.
        this.userGuideTypes = listOf(
            UserGuideType(
                R.string.useGuideLineSectionTitleFirst,
                0,
                UserGuideItemType.SECTION_FIRST,
                UserGuideBackground.NONE),
            UserGuideType(
                R.string.useGuideLineHowToUse,
                getItemIconResId(UserGuideItemType.HOW_TO_USE),
                UserGuideItemType.HOW_TO_USE,
                UserGuideBackground.RADIUS_TOP
            ),
            UserGuideType(
                getFirstMineTroTitleResId(),
                getItemIconResId(UserGuideItemType.FIRST_EPOS_CARD),
                UserGuideItemType.FIRST_EPOS_CARD,
                UserGuideBackground.RADIUS_BOTTOM
            ),
            UserGuideType(
                R.string.useGuideLineContract,
                getItemIconResId(UserGuideItemType.CONTRACT),
                UserGuideItemType.CONTRACT,
                UserGuideBackground.RADIUS_ALL
            ),
            UserGuideType(
                R.string.useGuideLineSectionTitleSecond,
                0,
                UserGuideItemType.SECTION_SECOND,
                UserGuideBackground.NONE),
            UserGuideType(
                R.string.useGuideLineMineTroOfficialAppItem,
                getItemIconResId(UserGuideItemType.EPOS_CARD_OFFICIAL),
                UserGuideItemType.EPOS_CARD_OFFICIAL,
                UserGuideBackground.RADIUS_TOP
            ),
            UserGuideType(
                R.string.useGuideLineMineTroMembershipAgreement,
                getItemIconResId(UserGuideItemType.EPOS_CARD_MEMBERSHIP),
                UserGuideItemType.EPOS_CARD_MEMBERSHIP,
                UserGuideBackground.NONE
            ),
            UserGuideType(
                R.string.useGuideLinePersonalInformation,
                getItemIconResId(UserGuideItemType.PERSONAL),
                UserGuideItemType.PERSONAL,
                UserGuideBackground.NONE
            ),
            UserGuideType(
                R.string.useGuideLineLicenseTitle,
                getItemIconResId(UserGuideItemType.LICENCE),
                UserGuideItemType.LICENCE,
                UserGuideBackground.RADIUS_BOTTOM
            ),
            UserGuideType(
                R.string.useGuideLineLogout,
                0,
                UserGuideItemType.LOGOUT,
                UserGuideBackground.NONE,
                getCommonStartupData()?.generalMaster?.appInformation?.appName?.readValue,
            )
        )
        this.logoutSubject = PublishSubject.create()
    }

    /**
     * Each link row reads its own URL from the user guide category of the stored startup data.
     * WEB_VIEW maps to the arrow icon and any other result maps to the link icon. Types without a
     * case, such as section headers and logout, yield -1, but the list above never asks for them.
     */
    private fun getItemIconResId(type: UserGuideItemType): Int {
        val defaultIconResId = R.drawable.ic_arrow_right_blue
        return when (type) {
            UserGuideItemType.HOW_TO_USE -> {
                val usageType = getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlUsage?.readValue
                when (resolveLinkType(usageType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.FIRST_EPOS_CARD -> {
                // The title of this row also depends on the card design, through
                // getFirstMineTroTitleResId.
                val beginnerType = getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlBeginner?.readValue
                when (resolveLinkType(beginnerType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.EPOS_CARD_OFFICIAL -> {
                val mineTroOfficialAppTosType =
                    getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlTos?.readValue
                when (resolveLinkType(mineTroOfficialAppTosType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.EPOS_CARD_MEMBERSHIP -> {
                val mineTroMembershipAgreementType =
                    getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlRule?.readValue
                when (resolveLinkType(mineTroMembershipAgreementType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.PERSONAL -> {
                val privacyType = getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlPrivacy?.readValue
                when (resolveLinkType(privacyType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.LICENCE -> {
                val licenseAndroidType = getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlLicenceAndroid?.readValue
                when (resolveLinkType(licenseAndroidType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            UserGuideItemType.CONTRACT -> {
                val mineTroSalesInfoContractType =
                    getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlInfoContract?.readValue
                when (resolveLinkType(mineTroSalesInfoContractType)) {
                    LinkType.WEB_VIEW -> defaultIconResId
                    else -> R.drawable.ic_link_url
                }
            }
            else -> -1
        }
    }

    private fun resolveLinkType(url: String?): LinkType {
        return if (url?.startsWith("http://") == true) {
            // http:// から始まる場合はシステムブラウザを開く
            LinkType.BROWSER
        } else if (url.isLsDomain()
            || (isAllowedDomain(url) && url != null && !url.contains("webview=false"))
        ) {
            // LSドメイン、または許可ドメインかつwebview=falseを含まない場合はアプリ内のWebviewを表示する
            LinkType.WEB_VIEW
        } else {
            // 上記以外はシステムブラウザを開く
            LinkType.BROWSER
        }
    }

    /**
     * Card design divisions 28 and 48 use the JQ title. Any other value, including null when no
     * home screen info is stored, uses the default title.
     */
    private fun getFirstMineTroTitleResId(): Int {
        return when (getCardDesignDiv()) {
            CardDesignDiv.CARD_DESIGN_DIV_28.value, CardDesignDiv.CARD_DESIGN_DIV_48.value ->
                R.string.useGuideLineFirstMineTroJQ
            else -> R.string.useGuideLineFirstMineTro
        }
    }

    /**
     * The string returned by getUrlDomain must equal one array entry exactly. When allowedDomains
     * is null, the result is false.
     */
    private fun isAllowedDomain(url: String?): Boolean {
        return allowedDomains?.contains(url.getUrlDomain()) == true
    }

    /**
     * Returns the subject itself, so callers receive exactly the values emitted during
     * requestLogout.
     */
    override fun getLoginStateChanges(): PublishSubject<Boolean> {
        return logoutSubject
    }

    /**
     * 保存済みの端末UUIDとセッションIDでログアウトを要求する
     */
    override fun requestLogout(uuid: String, sessionId: String): Single<LogoutResponse> {
        // A missing session ID is sent as an empty string. The subject gets true as soon as the
        // Single is subscribed, before any response arrives. It gets false in doFinally, which
        // runs after success, error or disposal, so listeners can show progress between the two
        // values.
        return loginDataSource.logout(localRepository.deviceUUID, localRepository.loginInfo.sessionId ?: "")
            .doOnSubscribe { onLogoutSuccess() }
            .doFinally { onLogoutComplete() }
    }

    /**
     * Called from doOnSubscribe, so it fires on every subscription to the returned Single, not
     * when the server replies.
     */
    private fun onLogoutSuccess() {
        logoutSubject.onNext(true)
    }

    /**
     * Follows onLogoutSuccess for the same subscription and ends its true state.
     */
    private fun onLogoutComplete() {
        logoutSubject.onNext(false)
    }

    override fun getUserGuideTypes(): List<UserGuideType> {
        return userGuideTypes
    }

    override fun getCommonStartupData(): CommonStartupData? {
        return localRepository.commonStartupData
    }

    /**
     * Returns null when no home screen info is stored.
     */
    override fun getCardDesignDiv(): String? {
        return localRepository.commonInfo.homeScreenInfo?.cardDesignDiv
    }

    override fun getAutoLoginDivision(): String? {
        return localRepository.autoLoginDivision
    }

    override fun isUsingBiometricAuthenticate(): Boolean {
        return localRepository.isUsingBiometricAuthenticate
    }

    /**
     * Clears the stored login first, then sets the biometric-login-success flag to false so it
     * does not remain true once the session is gone.
     */
    override fun logout() {
        localRepository.logout()
        localRepository.setLoginWithBiometricSuccess(false)
    }
}
