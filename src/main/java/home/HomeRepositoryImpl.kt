/*
 * Implements HomeDataSource over a remote repository and local storage. The two network calls wrap
 * the remote Single so that subscribing pushes true onto loadingSubject, and completion, error or
 * disposal pushes false. A response carrying the success result code stores its session id, and
 * the home call also rebuilds deadLineWarning from it. The remaining methods read the startup menu
 * master or per-menu read flags directly from localRepository. deadLineWarning stays null until a
 * home acquisition succeeds.
 */
package home

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DeadLineWarning
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

class HomeRepositoryImpl(
	private val localRepository: LocalRepository,
	private val eposRepository: EposRepository
) : HomeDataSource {
	/**
	 * Written only by saveHomeSession; a failed call leaves the last successful value in place.
	 */
	private var deadLineWarning: DeadLineWarning? = null
	/**
	 * Shared by both network calls; as a PublishSubject it replays nothing, so a subscriber that
	 * joins late misses earlier true/false values.
	 */
	private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

	override fun getDeadLineWarning(): DeadLineWarning? {
		return deadLineWarning
	}

	/**
	 * Device UUID and session id are read at call time, so each request uses the latest stored
	 * session; a missing session id is sent as an empty string. doFinally runs on success, error
	 * or disposal, so the loading flag is always reset.
	 */
	override fun getHomeAcquisition(): Single<HomeAcquisitionInfoResponse> {
		return eposRepository.getHomeInformationAcquisition(
			localRepository.deviceUUID,
            localRepository.getLoginInfo().sessionId ?: ""
        )
			.doOnSubscribe(Consumer { disposable: Disposable ->
				showHomeLoading(
					disposable
				)
			})
			.doOnSuccess(Consumer { response: HomeAcquisitionInfoResponse ->
				saveHomeSession(
					response
				)
			})
			.doFinally(Action { hideHomeLoading() })
	}

	override fun getLoadingSubject(): PublishSubject<Boolean> {
		return loadingSubject
	}

	override fun getRevoChangeValue(): String? {
		val generalMenuMaster = localRepository.getCommonStartupData().generalMenuMaster
		return generalMenuMaster?.talveTor?.category?.revoChange?.readValue
	}

	override fun isDorvelinRead(): Boolean {
		return localRepository.findReadFlagByMenuId(MenuContainer.DORVELIN.value)
	}

	override fun isAvoidPinchRead(): Boolean {
		return localRepository.findReadFlagByMenuId(MenuContainer.AVOID_PINCH.value)
	}

	override fun setAvoidPinchRead(avoidPinchRead: Boolean) {
		localRepository.updateReadFlagByMenuId(MenuContainer.AVOID_PINCH.value, avoidPinchRead)
	}

	override fun getDivideChangeValue(): String? {
		val generalMenuMaster: GeneralStartupMenuReadMasterResponse? = localRepository.getCommonStartupData().generalMenuMaster
		return generalMenuMaster?.talveTor?.category?.divideChange?.readValue
	}

	/**
	 * Customer number and session id are read per call, and a null value is sent as an empty
	 * string; the loading flag is handled exactly as in getHomeAcquisition.
	 */
	override fun setTutorialSetting(targetId: String, readStatus: Boolean): Single<TutorialSettingResponse> {
		return eposRepository.setTutorialStatus(
			localRepository.deviceUUID, localRepository.getLoginInfo().sessionId ?: "",
			localRepository.getLoginInfo().scrambledCustomerNum ?: "", targetId, readStatus
		)
			.doOnSubscribe(Consumer { disposable: Disposable ->
				showTutorialLoading(
					disposable
				)
			})
			.doFinally(Action { hideTutorialLoading() })
			.doOnSuccess(Consumer { response: TutorialSettingResponse ->
				saveTutorialSession(
					response
				)
			})
	}

	private fun showHomeLoading(disposable: Disposable) {
		loadingSubject.onNext(true)
	}

	/**
	 * Only responses with the success code change any state here.
	 */
	private fun saveHomeSession(response: HomeAcquisitionInfoResponse) {
		if (response.resultCode == ApiResultStatus.SUCCESS.code) {
			// The date is the pmtDate of the first schedule entry. An empty or null list, or a
			// null first entry, leaves it null; for example, a list of [null, x] gives a null date
			// rather than x's date.
			var date: String? = null
			if (!response.pmtScdlInfoList.isNullOrEmpty()) {
				if (response.pmtScdlInfoList!![0] != null) {
					date = response.pmtScdlInfoList!![0]!!.pmtDate
				}
			}
			deadLineWarning =
				DeadLineWarning(date, response.revoChangeEndDate, response.revoChangeEndTime)
			// A null loginSessiond keeps the session id already stored.
			response.loginSessiond?.let { localRepository.saveSessionId(it) }
		}
	}

	private fun hideHomeLoading() {
		loadingSubject.onNext(false)
	}

	private fun showTutorialLoading(disposable: Disposable) {
		loadingSubject.onNext(true)
	}

	private fun hideTutorialLoading() {
		loadingSubject.onNext(false)
	}

	private fun saveTutorialSession(response: TutorialSettingResponse) {
		if (response.resultCode == ApiResultStatus.SUCCESS.code) {
			// As in saveHomeSession, a null session id in the response leaves the stored one
			// unchanged.
			response.loginSessionId?.let { localRepository.saveSessionId(it) }
		}
	}
}
