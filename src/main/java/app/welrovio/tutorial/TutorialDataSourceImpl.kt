/*
 * Backs the code payment tutorial with the remote and local repositories: it lists the pages,
 * sends the consent and tutorial-read requests, and reads the stored finish flag and terms page.
 * Only the consent request reports progress through agreeStatus and saves a returned session id.
 */
package app.welrovio.tutorial

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWelroVioTutorial
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreeResponse

class TutorialDataSourceImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : TutorialDataSource2 {

    /**
     * Page names follow EWelroVioTutorial's declaration order, matching the ordinals the pager
     * adapter switches on.
     */
    override val tabs: List<String> = EWelroVioTutorial.values().map { it.name }

    /**
     * A PublishSubject keeps no last value, so an observer subscribed after the request starts
     * misses its true.
     */
    override val agreeStatus: PublishSubject<Boolean> = PublishSubject.create()

    override fun fetchWelroVioConsent(): Single<WelroVioAgreeResponse> =
        eposRepository.agreeWelroVio(localRepository.getDeviceUUID(), localRepository.getLoginInfo().sessionId ?: "")
            .doOnSubscribe { agreeStatus.onNext(true) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Only a successful result carrying an id replaces the stored session id.
                    response.loginSessionId?.let { localRepository.saveSessionId(it) }
                }
            }
            .doFinally { agreeStatus.onNext(false) }

    /** Records the tutorial of the code payment menu as read. */
    override fun updateTutorialStatus(): Single<TutorialSettingResponse> =
        eposRepository.setTutorialStatus(
            uuid = localRepository.getDeviceUUID(),
            sessionId = localRepository.getLoginInfo().sessionId ?: "",
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            tutorialTargetId = MenuContainer.EPOS_PAY.value,
            readFlag = true
        )

    /**
     * Changes only the local read flag for the code payment menu; no request is sent.
     */
    override fun updateReadFlag(readFlag: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.EPOS_PAY.value, readFlag)
    }

    /** The set-up's finish flag (welrovio_cert_finish_flg), as the code payment menu reads it. */
    override fun isWelroVioFinished(): Boolean =
        localRepository.getCommonInfo().homeScreenInfo?.WelroVioFinishFlag?.toIntOrNull() == 1

    /**
     * Null when any link in the startup master chain is missing.
     */
    override fun getUrl(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.welroVio?.category?.ruleUrl?.readValue
}
