/*
 * Contract for the tutorial screen's data: a loading stream, two configured URLs, whether the
 * tutorial still shows, and marking it read.
 */
package tutorial6

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

interface TutorialDataSource2 {

    val loading: PublishSubject<Boolean>

    val tutorialUrl: String?

    val shopListPageUrl: String?

    fun shouldShowTutorial(): Boolean

    fun updateTutorialStatus(): Single<TutorialSettingResponse>
}
