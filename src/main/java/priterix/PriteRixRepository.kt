/*
 * Sends a tutorial-status update for one fixed setting key and, when the result code matches
 * success, stores the returned session id and read flag locally. Subscription start and end are
 * published as true and false on a shared subject. A getter reads a nested info URL from stored
 * startup data.
 */
package priterix

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class PriteRixRepository(private val localRepository: LocalRepository,
                            private val eposRepository: EposRepository) {
    /**
     * Only observers subscribed before an emission receive it, so a late subscriber misses the
     * current state.
     */
    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun requestTutorialSetting(): Single<TutorialSettingResponse> {
        // A null session id or customer number is sent as an empty string.
        return eposRepository.setTutorialStatus(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId.orEmpty(),
                localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
                "digital_card_serviceinfo",
                true
        )
        .doOnSubscribe { onSubscribeStarted(it) }
        .doFinally { onTerminated() }
        .doOnSuccess { onSettingResponse(it) }
    }

    private fun onSubscribeStarted(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    private fun onTerminated() {
        resultSubject.onNext(false)
    }

    /**
     * Any other result code leaves local data untouched.
     */
    private fun onSettingResponse(response: TutorialSettingResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let { localRepository.saveSessionId(sessionId = it) }
            val data = localRepository.getCheckPriteRixData()
            data.serviceTutorialFlag = response.readFlag
            localRepository.saveCheckPriteRixData(data)
        }
    }

    fun getPriteRixInfoUrl(): String?{
        // Null if any link in the chain is missing.
        return localRepository.getCommonStartupData().generalMenuMaster?.priteRix?.priteRixWebUrl?.priteRixInfoUrl3?.readValue
    }

    companion object {

    }
}
