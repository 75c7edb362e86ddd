package tutorial6

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

interface TutorialDataSource2 {

    val loading: b_2<Boolean>

    val tutorialUrl: String?

    val shopListPageUrl: String?

    fun shouldShowTutorial(): Boolean

    /**
     * In TutorialDataSourceImpl, a successful call updates the local read flag that
     * shouldShowTutorial checks.
     */
    fun updateTutorialStatus(): m_2<TutorialSettingResponse>
}
