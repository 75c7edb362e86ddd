/*
 * Wraps the tutorial repository's two meyasu calls so that each one drives a shared busy flag. On
 * subscribe, the flag gets true. When the Single succeeds, fails or is disposed, it gets false.
 * Because the flag is a BehaviorSubject, new observers receive the latest value, but it holds no
 * value until the first call is subscribed.
 */
package data.tutorial

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse

class MeyasuRepositoryImpl(
    private val tutorialRepository: TutorialRepository
) : MeyasuRepository {

    private val statusSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Returns the subject itself, so callers can also push values into it.
     */
    override fun getTutorialStatus() = statusSubject

    override fun getMeyasuInfo(
        uuid: String,
        loginSessionId: String
    ): Single<MeyasuInfoResponse> {
        // Pushes true from the doOnSubscribe callback and false from the doFinally callback; neither uses the response
        // value.
        return tutorialRepository.getMeyasuInfo(
            uuid,
            loginSessionId
        ).doOnSubscribe { status ->
            statusSubject.onNext(true)
        }
            .doFinally { statusSubject.onNext(false) }
    }

    override fun updateMeyasu(
        uuid: String,
        loginSessionId: String,
        meyasuAmt1: String,
        meyasuAmt2: String?
    ): Single<UpdateMeyasuResponse> {
        // Each subscription to the returned Single emits its own true/false pair.
        return tutorialRepository.updateMeyasu(
            uuid,
            loginSessionId,
            meyasuAmt1,
            meyasuAmt2
        ).doOnSubscribe { statusSubject.onNext(true) }
            .doFinally { statusSubject.onNext(false) }
    }
}
