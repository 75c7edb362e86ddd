/*
 * Sends the tutorial status for the GAME menu through EposRepository with the stored device id and
 * login details, emitting loading true and false on a PublishSubject around each subscription.
 * markMenuRead sets the local read flag for the same GAME menu id.
 */
package tutorial4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class TutorialRepositoryImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : TutorialRepository2 {

    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun fetchTutorialSetting(): Single<TutorialSettingResponse> {
        // Arguments are read when this method is called, not at subscription, and missing login
        // fields become empty strings. doOnSubscribe emits true and doFinally emits false after
        // success, error or disposal, so each subscription toggles loading once.
        return eposRepository.setTutorialStatus(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            MenuContainer.GAME.value,
            true
        )
            .doOnSubscribe { setLoading(true) }
            .doFinally { setLoading(false) }
    }

    override fun markMenuRead() {
        localRepository.updateReadFlagByMenuId(MenuContainer.GAME.value, true)
    }

    private fun setLoading(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }
}
