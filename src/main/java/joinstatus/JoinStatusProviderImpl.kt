/*
 * Implements the join-flow helpers on top of the locally stored appFlyer* attribution fields and
 * the startup master data. Both URL builders add query parameters to the same non-organic join URL
 * from master data. Each returns null when any link of that chain is missing. requestReceiptNumber
 * brackets its network call with true and false on joinStateSubject, then either saves the
 * returned number or calls removeAppsFlyerData. Campaign checks compare the stored campaign string
 * with fixed values, and the join flag lives only in this instance's memory.
 */
package joinstatus

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.extension.addParamsQueryWithUrl

class JoinStatusProviderImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository,
    private val eposRepository: EposRepository
) : JoinStatusProvider {

    /**
     * Being a PublishSubject, it gives late subscribers no earlier values, so a subscriber added
     * mid-request misses the true.
     */
    private val joinStateSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Not persisted, so each new instance starts at false.
     */
    private var joinFlag = false

    override fun getJoinStateSubject(): PublishSubject<Boolean> = joinStateSubject

    override fun buildJoinUrlWithParams(): String? {
        // LinkedHashMap keeps the parameters in the order they are put; missing attribution values
        // are sent as empty strings.
        val params = LinkedHashMap<String, String>().apply {
            put("b", localRepository.appFlyerAdSet.orEmpty())
            put("s", localRepository.appFlyerAD.orEmpty())
            put("linkMemberNum", localRepository.appFlyerSub1.orEmpty())
            put("applyCardDiv", localRepository.appFlyerSub2.orEmpty())
            put("todayUseDiv", localRepository.appFlyerSub3.orEmpty())
            put("uuid", localRepository.getDeviceUUID())
            put("a", ApiService.CORE_API_VERSION)
        }

        // Null when master data lacks generalMaster, loginUrl, the join URL or its readValue; the
        // params are then unused.
        return localRepository.getCommonStartupData().generalMaster
            ?.loginUrl?.eposNetNonOrganicJoinUrl?.readValue
            ?.addParamsQueryWithUrl(params)
    }

    override fun buildNonOrganicJoinUrl(): String? {
        // Same base URL as buildJoinUrlWithParams but without the member number, card and usage
        // parameters.
        val params = LinkedHashMap<String, String>().apply {
            put("b", localRepository.appFlyerAdSet.orEmpty())
            put("s", localRepository.appFlyerAD.orEmpty())
            put("uuid", localRepository.getDeviceUUID())
            put("a", ApiService.CORE_API_VERSION)
        }

        return localRepository.getCommonStartupData().generalMaster
            ?.loginUrl?.eposNetNonOrganicJoinUrl?.readValue
            ?.addParamsQueryWithUrl(params)
    }

    /**
     * Sets joiningFlag on the stored login-status record and saves that same object back through
     * saveLoginStatusAcquisition.
     */
    override fun markJoiningFlag() {
        localRepository.getLoginStatusAcquisition().apply {
            joiningFlag = true
        }.also {
            localRepository.saveLoginStatusAcquisition(it)
        }
    }

    override fun requestReceiptNumber(): Single<ReceiptNumberResponse> {
        // The subject signals true while the request is running and false once it completes
        return eposRepository.getReceiptNumber(
            localRepository.getDeviceUUID(),
            localRepository.appFlyerAdSet.orEmpty(),
            localRepository.appFlyerAD.orEmpty(),
            ""
        ).doOnSubscribe {
            joinStateSubject.onNext(true)
        }.doOnSuccess {
            // On a success code the scrambled reception number is saved, as an empty string if the
            // response has none; any other code calls removeAppsFlyerData, as does an error.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                localRepository.saveScrumbleReceptionNumber(it.scrumbleReceptionNumber.orEmpty())
            } else {
                localRepository.removeAppsFlyerData()
            }
        }.doOnError {
            localRepository.removeAppsFlyerData()
        }.doFinally {
            joinStateSubject.onNext(false)
        }
    }

    /**
     * Campaign checks are exact, case-sensitive matches; a null campaign matches none of them.
     */
    override fun isDigitalQrCampaign(): Boolean = localRepository.appFlyerACampaign == "digitalQR"

    override fun isEKycCampaign(): Boolean = localRepository.appFlyerACampaign == "eKYC"

    override fun setJoinFlag(value: Boolean?) {
        // A null value keeps the current flag
        this.joinFlag = value ?: joinFlag
    }

    override fun getJoinFlag(): Boolean = joinFlag

    override fun isDigitalOtpCampaign(): Boolean = localRepository.appFlyerACampaign == "digitalOTP"

    /**
     * This request does not emit on joinStateSubject, unlike requestReceiptNumber.
     */
    override fun requestSettingLoginStatus(): Single<SettingLoginStatusResponse> =
        loginRepository.settingLoginStatusQRCode(localRepository.getDeviceUUID(), localRepository.getAndroidSecureId(), true)

    override fun isJoinSCodeTarget(): Boolean {
        // Missing master data or a missing joinSCodeTarget gives false.
        return localRepository.getCommonStartupData().generalMaster?.joinSCodeTarget?.run {
            // run is inline, so this return exits the whole method with false when no ad set is
            // stored.
            val appFlyerAdSet = localRepository.appFlyerAdSet ?: return false
            // True if the ad set equals any of the five configured target values; a target whose
            // value is null never matches the non-null ad set.
            appFlyerAdSet == sCodeTargetNojima?.readValue
                    || appFlyerAdSet == sCodeTargetKeyuka?.readValue
                    || appFlyerAdSet == sCodeTargetNishikawa?.readValue
                    || appFlyerAdSet == sCodeTargetMonte?.readValue
                    || appFlyerAdSet == sCodeTargetSurugaya?.readValue
        } ?: false
    }

    override fun isDigitalCampaign(): Boolean = localRepository.appFlyerACampaign == "digital"

    override fun isApaCampaign(): Boolean = localRepository.appFlyerACampaign == "apa"

    override fun isNonOrganicCampaign(): Boolean {
        // Both conditions are needed, e.g. campaign "N" with any other status gives false.
        return localRepository.appFlyerACampaign == "N" && localRepository.getAppFlyerStatus() == "Non-organic"
    }
}
