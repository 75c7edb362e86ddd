/*
 * Contract for the tutorial screen: store a per-menu read flag locally, report loading, and send
 * the tutorial-read status to the server.
 */
package tutorial5

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

interface TutorialSettingSource {

  fun getLoadingSubject(): PublishSubject<Boolean>

  fun requestTutorialSetting(): Single<TutorialSettingResponse>

  fun updateReadFlag(menuContainer: MenuContainer, isTutorialRead: Boolean)
}
