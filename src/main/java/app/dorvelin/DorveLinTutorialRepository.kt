/*
 * Tracks tutorial state for the fixed- and variable-cost screens. Read flags are stored per menu
 * id through the local repository, while the six detail, summary and pinned flags live only in
 * memory. fetchTutorialStatus sends the device id, session id and customer number with the target
 * id. Subscribing pushes true to tutorialSubject, and success, error or disposal pushes false. On
 * a success result code, any returned session id is saved.
 */
package app.dorvelin

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialStatusResponse

class DorveLinTutorialRepository(
    private var localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    /**
     * Read from storage on every access rather than cached, so it reflects the last call to
     * setFixedCostMenuRead.
     */
    val fixedCostMenuRead
        get(): Boolean {
            return localRepository.findReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value)
        }

    val variableCostMenuRead
        get(): Boolean {
            return localRepository.findReadFlagByMenuId(MenuContainer.DORVELIN_VARIABLE.value)
        }

    var fixedCostDetailFlag = false
    var variableCostDetailFlag = false
    var fixedCostSummaryFlag = false
    var variableCostSummaryFlag = false
    var fixedCostPinnedFlag = false
    var variableCostPinnedFlag = false

    /**
     * A PublishSubject does not replay, so subscribers only see open or close events emitted after
     * they subscribe.
     */
    val tutorialSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    private fun onTutorialOpened(disposable: Disposable) {
        tutorialSubject.onNext(true)
    }

    private fun offTutorialOpened() {
        tutorialSubject.onNext(false)
    }

    private fun handleFetchTutorialStatus(response: TutorialStatusResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let {
                localRepository.saveSessionId(it)
            }
        }
    }

    fun setFixedCostMenuRead(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value, read)
    }

    fun setVariableCostMenuRead(read: Boolean) {
        localRepository.updateReadFlagByMenuId(MenuContainer.DORVELIN_VARIABLE.value, read)
    }

    fun fetchTutorialStatus(tutorialTargetId: String): Single<TutorialStatusResponse> {
        // A missing session id or customer number is sent as an empty string instead of failing.
        // Because doOnSuccess sits downstream of doFinally, the session id is saved before false
        // is emitted.
        return eposRepository.getTutorialStatus(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            tutorialTargetId
        ).doOnSubscribe(::onTutorialOpened).doFinally(::offTutorialOpened)
            .doOnSuccess(::handleFetchTutorialStatus)
    }
}
