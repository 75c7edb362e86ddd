package tutorial4

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

interface TutorialRepository2 {
    /**
     * Loading state, emitted as true/false, around fetchTutorialSetting.
     */
    val loadingSubject: b_2<Boolean>

    fun fetchTutorialSetting(): m_2<TutorialSettingResponse>
    fun markMenuRead()
}
