/*
 * Declares a loading-state PublishSubject, a tutorial setting request returned as a Single, and a
 * way to mark a menu read.
 */
package tutorial4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

interface TutorialRepository2 {
    val loadingSubject: PublishSubject<Boolean>

    fun fetchTutorialSetting(): Single<TutorialSettingResponse>
    fun markMenuRead()
}
