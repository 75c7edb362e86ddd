package tutorial5

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

interface TutorialSettingSource {

  fun getLoadingSubject(): b_2<Boolean>

  fun requestTutorialSetting(): m_2<TutorialSettingResponse>

  /**
   * Records on the device whether the tutorial under the given menu has been read.
   */
  fun updateReadFlag(menuContainer: MenuContainer, isTutorialRead: Boolean)
}
