package app.viewmodel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

/**
 * Last step of the first-run tutorial (SevenTutorialFragment): records the tutorial as read and picks the next screen.
 */
interface SevenTutorialViewModel {
    /** true while the tutorial setting request runs. */
    fun activityFlag(): Observable<Boolean>

    /** Sends the tutorial setting (read) request; each subscription sends it once. */
    fun tutorialSettingResult(): Single<TutorialSettingResponse>

    /** The digital card guidance follows while its service tutorial has not been seen. */
    fun shouldShowPriteRixGuidance(): Boolean
}

class SevenTutorialViewModelImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : SevenTutorialViewModel {

    private val loadingSubject = PublishSubject.create<Boolean>()

    override fun activityFlag(): Observable<Boolean> = loadingSubject

    override fun tutorialSettingResult(): Single<TutorialSettingResponse> =
        eposRepository.setTutorialStatus(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            MenuContainer.HOME.value,
            true
        )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
            .doOnSuccess { response ->
                // Local state changes only on success: the new session id and the tutorial read flag.
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.loginSessionId?.let { localRepository.saveSessionId(it) }
                    localRepository.saveLoginStatusAcquisition(
                        localRepository.getLoginStatusAcquisition().apply { tutorialReadFlag = true }
                    )
                }
            }

    override fun shouldShowPriteRixGuidance(): Boolean =
        localRepository.getCheckPriteRixData().serviceTutorialFlag != true
}
