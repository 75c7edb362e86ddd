/*
 * Implements the invitation data source by joining values kept in LocalRepository with calls made
 * through EposRepository. Each server call first reads the device UUID and login info from local
 * storage, adds fixed or derived identifiers, and returns the repository's Single unchanged. The
 * gold-or-platinum choice is fixed when the instance is built, so popup-read registration depends
 * on the home data present at that time.
 */
package app.invitation

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse

class InvitationDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : InvitationDataSource {

    companion object {
    }


    /**
     * Evaluated once at construction. Later changes to homeInitData are not seen, and missing
     * judgment info makes this false.
     */
    private var goldInvite = localRepository.homeInitData.invitationJudgmentInfo?.judgmentResultPopup == ECardClass.GOLD.value


    /**
     * Yields null if any link in the startup data chain is missing.
     */
    override fun getAppName(): String? =
        localRepository.commonStartupData.generalMaster?.appInformation?.appName?.readValue

    /** アプリアクション履歴アップロード */
    override fun getUserActionHistory(): Single<RegistUserActionHistoryResponse> {
        val deviceUuidInfo = localRepository.getDeviceUUID()
        // A missing session id or customer number is sent as an empty string, not null.
        val loginSessionId = localRepository.getLoginInfo().sessionId ?: ""
        val loginScrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        // Screen, button, popup and caller ids are fixed values for this one upload.
        val screenId = MenuContainer.HOME.value
        val btnId = "home-031"
        val popupId = "invi-webview-modal"
        val calledBy = "startup"

        return eposRepository.getRegistrationUserActionHistory(
            deviceUuidInfo,
            loginSessionId,
            loginScrambledCustomerNum,
            screenId,
            btnId,
            popupId,
            calledBy
        )
    }

    /** ポップアップ既読 */
    override fun getPopupReadRegistration(): Single<PopupReadRegistrationResponse> {
        val deviceUuidInfo = localRepository.getDeviceUUID()
        val loginSessionId = localRepository.getLoginInfo().sessionId ?: ""
        val loginScrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        // True selects the gold popup division. False, including the case with no judgment info,
        // selects platinum.
        val popupDiv = if (goldInvite) {
            DrameToGoldPopupType.ARRIVE_INVITATION_GOLD.popupDiv
        } else {
            DrameToGoldPopupType.ARRIVE_INVITATION_PLATINUM.popupDiv
        }

        return eposRepository.getPopupReadRegistration(
            deviceUuidInfo,
            loginSessionId,
            loginScrambledCustomerNum,
            popupDiv
        )
    }

    /** URL存在疎通確認 */
    override fun getCheckInviteUrl(): Single<Int?> {
        // A missing invite URL is still checked, passed on as an empty string.
        val url = localRepository.commonStartupData.generalMenuMaster?.toGold?.toGoldFromWorkStationQR?.inviteUrl?.readValue
            ?: ""

        return eposRepository.checkUrlConnection(url)
    }


    /**
     * 招待画面で表示する特別報酬のURLを取得します
     *
     * @return 特別報酬のURL
     */
    override fun getSpecialGiftUrl() =
        localRepository.commonStartupData.generalMaster?.loginUrl?.eposNetSpecialGiftUrl?.readValue

    /**
     * AppsFlyerのデータを削除
     */
    override fun removeAppsFlyerData() =
        localRepository.removeAppsFlyerData()

}
