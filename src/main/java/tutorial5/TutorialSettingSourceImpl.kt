package tutorial5

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2
import pc.Disposable

class TutorialSettingSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : TutorialSettingSource {

  private val loadingSubject: b_2<Boolean> = b_2.J()

  /**
   * This writes only the local flag; requestTutorialSetting sends the server update.
   */
  override fun updateReadFlag(menuContainer: MenuContainer, flag: Boolean) {
    localRepository.updateReadFlagByMenuId(menuContainer.value, flag)
  }

  override fun requestTutorialSetting(): m_2<TutorialSettingResponse> {
    // Once the update succeeds, the progress bar stays shown
    var isKeepProgressBar = false

    val deviceUuid = localRepository.getDeviceUUID()
    // A missing session id or customer number is sent as an empty string.
    val sessionId = localRepository.getLoginInfo().sessionId ?: ""
    val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: ""

    // This always marks the LORLEVIO tutorial as read on the server, whatever menu updateReadFlag
    // was given.
    return eposRepository.setTutorialStatus(
        deviceUuid,
        sessionId,
        scrambledCustomerNum,
        MenuContainer.LORLEVIO.value,
        true
    ).g {
      showLoading(it)
    }.h { response ->
      if (response.resultCode == ApiResultStatus.SUCCESS.code) {
        // When this is set, the block below skips setLoading(false), so loadingSubject stays true
        // after a success.
        isKeepProgressBar = true
        val loginSessionId = response.loginSessionId
        if (loginSessionId != null) {
          localRepository.saveSessionId(loginSessionId)
        }
      }
    }.e {
      if (!isKeepProgressBar) {
        setLoading(false)
      }
    }
  }

  override fun getLoadingSubject(): b_2<Boolean> = loadingSubject

  private fun showLoading(disposable: Disposable) {
    setLoading(true)
  }

  private fun setLoading(loading: Boolean) {
    loadingSubject.a(loading)
  }
}
