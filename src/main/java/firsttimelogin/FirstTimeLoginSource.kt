package firsttimelogin

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import mc.m_2

/**
 * Post-login and initial-setting calls. loadingSubject carries the loading state those calls emit.
 */
interface FirstTimeLoginSource {
    var firstTimeLoginInfo: FirstTimeLoginInfo
    fun updateAfterLogin(autoLogin: Boolean, websherrokAccountId: String?): m_2<UpdateAfterLoginResponse>
    fun initSetting(): m_2<InitSettingResponse>
    val loadingSubject: b_2<Boolean>
}
