/*
 * Implements the Meyasu data source by forwarding both network calls to the tutorial repository
 * and session storage to the local repository. Each request publishes true on stateSubject when it
 * is subscribed and false from doFinally, so observers can show a request in progress. Nothing is
 * emitted until a caller subscribes to the returned Single, and every subscription emits its own
 * pair.
 */
package app.tutorial

import io.reactivex.disposables.Disposable
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class MeyasuRepositoryImpl(private val localRepository: LocalRepository,
                       private val tutorialRepository: TutorialRepository) : MeyasuDataSource {
    // Emits true when a request is subscribed and false once it has finished
    override val stateSubject: PublishSubject<Boolean> = PublishSubject.create()

    private fun onInfoSuccess(disposable: Disposable) {
        stateSubject.onNext(true)
    }

    private fun onInfoFailure() {
        stateSubject.onNext(false)
    }

    private fun onUpdateSuccess(disposable: Disposable) {
        stateSubject.onNext(true)
    }

    private fun onUpdateFailure() {
        stateSubject.onNext(false)
    }

    override fun getMeyasuInfo(uuid: String, loginSessionId: String): Single<MeyasuInfoResponse> {
        return tutorialRepository.getMeyasuInfo(uuid, loginSessionId)
                .doOnSubscribe {
                    onInfoSuccess(it)
                }
                .doFinally {
                    onInfoFailure()
                }
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    /**
     * Overlapping requests each emit their own true and false, so a false can arrive while another
     * request is still running.
     */
    override fun updateMeyasu(uuid: String, loginSessionId: String, meyasuAmt1: String, meyasuAmt2: String?): Single<UpdateMeyasuResponse> {
        return tutorialRepository.updateMeyasu(uuid, loginSessionId, meyasuAmt1, meyasuAmt2)
                .doOnSubscribe {
                    onUpdateSuccess(it)
                }
                .doFinally {
                    onUpdateFailure()
                }
    }

}
