package app.welrovio.tutorial

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreeResponse

/**
 * The code payment tutorial: its pages, the consent request and the tutorial read flag.
 */
interface TutorialDataSource2 {
    /** One entry a page of the tutorial pager. */
    val tabs: List<String>

    /** True while the consent request runs. */
    val agreeStatus: PublishSubject<Boolean>

    fun fetchWelroVioConsent(): Single<WelroVioAgreeResponse>

    fun updateTutorialStatus(): Single<TutorialSettingResponse>

    fun updateReadFlag(readFlag: Boolean)

    fun isWelroVioFinished(): Boolean

    /** The terms page linked from the last page, whose button agrees to them. */
    fun getUrl(): String?
}
