/*
 * Declares the first-time-login data operations: a held FirstTimeLoginInfo, the post-login update
 * and initial-setting calls returned as Singles, and a subject signalling when either call is
 * loading.
 */
package firsttimelogin

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

interface FirstTimeLoginSource {
    var firstTimeLoginInfo: FirstTimeLoginInfo
    fun updateAfterLogin(autoLogin: Boolean, loginSessionId: String?): Single<UpdateAfterLoginResponse>
    fun initSetting(): Single<InitSettingResponse>
    val loadingSubject: PublishSubject<Boolean>
}
