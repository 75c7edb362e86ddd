package app.setting

import fd.b_2

import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse

import mc.m_2

class LoginSettingSource(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : SettingSource {

    /**
     * One instance per source, so every caller of observeLoginState gets this same object.
     */
    private val loginStateSubject = b_2.J<Boolean>()

    override fun getAppName(): String? {
        return localRepository.commonStartupData.generalMaster?.appInformation?.appName?.readValue
    }

    override fun getEposNetUrl(): EposNetUrl? {
        return localRepository.commonStartupData.generalMaster?.eposNetUrl
    }

    override fun getAndroidSecureId(): String {
        return localRepository.androidSecureId
    }

    override fun observeLoginState(): b_2<Boolean> {
        return loginStateSubject
    }

    override fun requestLoginStatus(
        uuid: String,
        udid: String,
        secureIdResult: Boolean
    ): m_2<SettingLoginStatusResponse> {
        // The lambda given to g passes true and the one given to f passes false to
        // loginStateSubject, so observers see the outcome of this request.
        return loginRepository.settingLoginStatusTermOfUser(uuid, udid, secureIdResult)
            .g { loginStateSubject.a(true) }
            .f { loginStateSubject.a(false) }
    }
}
