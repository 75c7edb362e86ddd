/*
 * Implements the tutorial contract for the invoice menu. URLs come from cached startup data, and
 * whether the tutorial shows depends on the locally stored read flag. updateTutorialStatus sends a
 * read flag of true to the server, with loading emitting true on subscribe and false when the call
 * ends. On a success code the returned read flag is written back locally, so shouldShowTutorial
 * then reflects the server's value.
 */
package tutorial6

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class TutorialDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) : TutorialDataSource2 {

    override val loading = PublishSubject.create<Boolean>()

    /**
     * Each access rereads startup data, and a null at any step gives null.
     */
    override val tutorialUrl: String?
        get() = localRepository.getCommonStartupData()
            .generalMenuMaster?.invoice?.invoiceUrlCategory?.tutorialUrl?.readValue

    override val shopListPageUrl: String?
        get() = localRepository.getCommonStartupData()
            .generalMenuMaster?.invoice?.invoiceUrl?.shopListPageUrl?.readValue

    override fun shouldShowTutorial(): Boolean {
        // The tutorial shows only while the invoice read flag is false.
        return !localRepository.findReadFlagByMenuId(MenuContainer.INVOICE.value)
    }

    override fun updateTutorialStatus(): Single<TutorialSettingResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        // Falls back to an empty string when the login info has no scrambled customer number.
        val customerClassificationNo =
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        return eposRepository.setTutorialStatus(
            uuid = deviceUUID,
            sessionId = sessionId,
            scrambledCustomerNum = customerClassificationNo,
            tutorialTargetId = MenuContainer.INVOICE.value,
            readFlag = true
        ).doOnSubscribe {
            loading.onNext(true)
        }.doFinally {
            loading.onNext(false)
        }.doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // save local
                response.readFlag?.let {
                    localRepository.updateReadFlagByMenuId(MenuContainer.INVOICE.value, it)
                }
            }
        }
    }

}
