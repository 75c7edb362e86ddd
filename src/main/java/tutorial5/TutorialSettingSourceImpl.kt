/*
 * Keeps tutorial read flags in local storage by menu id and reports tutorial completion to the
 * server through setTutorialStatus. requestTutorialSetting shows loading at subscription and, on a
 * success result code, saves any returned login session id. The closing doFinally hides loading
 * only after a failure result, an error or disposal before success.
 */
package tutorial5

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class TutorialSettingSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : TutorialSettingSource {

  private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

  override fun updateReadFlag(menuContainer: MenuContainer, flag: Boolean) {
    // Writes locally only; nothing is sent to the server here.
    localRepository.updateReadFlagByMenuId(menuContainer.value, flag)
  }

  override fun requestTutorialSetting(): Single<TutorialSettingResponse> {
    // Once the update succeeds, the progress bar stays shown
    var isKeepProgressBar = false

    val deviceUuid = localRepository.getDeviceUUID()
    val sessionId = localRepository.getLoginInfo().sessionId ?: ""
    // Both missing values are sent as empty strings.
    val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: ""

    // This always marks the LORLEVIO tutorial as read on the server, whatever menu updateReadFlag
    // was given.
    return eposRepository.setTutorialStatus(
        deviceUuid,
        sessionId,
        scrambledCustomerNum,
        MenuContainer.LORLEVIO.value,
        true
    ).doOnSubscribe {
      showLoading(it)
    }.doOnSuccess { response ->
      if (response.resultCode == ApiResultStatus.SUCCESS.code) {
        isKeepProgressBar = true
        val loginSessionId = response.loginSessionId
        if (loginSessionId != null) {
          localRepository.saveSessionId(loginSessionId)
        }
      }
    }.doFinally {
      // A non-success result code also reaches here with the flag still false, so loading is
      // hidden.
      if (!isKeepProgressBar) {
        setLoading(false)
      }
    }
  }

  override fun getLoadingSubject(): PublishSubject<Boolean> = loadingSubject

  private fun showLoading(disposable: Disposable) {
    setLoading(true)
  }

  private fun setLoading(loading: Boolean) {
    loadingSubject.onNext(loading)
  }
}
