package quest


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.model.QuestType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse

/**
 * Quest Interactor Implementation
 *
 * Business logic for quest operations
 */
class QuestInteractor(
    private val repository: EposRepository,
    private val localRepository: LocalRepository
) : QuestContract {

    /** 選択されたクエスト */
    private var quest: QuestDetail? = null

    /** Subject for 通信中 (loading) */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * Get loading subject
     *
     * @return PublishSubject<Boolean>
     */
    override fun getLoadingSubject(): PublishSubject<Boolean> {
        return loadingSubject
    }

    /**
     * Set data
     *
     * @param questDetail QuestDetail to set
     */
    override fun setData(questDetail: QuestDetail?) {
        quest = questDetail
    }

    /**
     * Get data
     *
     * @return QuestDetail
     */
    override fun getData(): QuestDetail? {
        return quest
    }

    /**
     * Get setting info from API
     *
     * @return Single<SettingInfoResponse>
     */
    override fun getSettingInfo(): Single<SettingInfoResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId
        // If no session id is stored, an empty string is sent.
        return repository.getSettingInfo(deviceUUID, sessionId ?: "")
            .doOnSubscribe { disposable ->
                loadingSubject.onNext(true)
            }
            .doFinally {
                loadingSubject.onNext(false)
            }
    }

    /**
     * Call API to clear a clearable quest
     *
     * @return Single<QuestClearResponse>
     */
    override fun clearQuest(): Single<QuestClearResponse> {

        val deviceId: String = localRepository.getDeviceUUID()
        val sessionId: String = localRepository.getLoginInfo().sessionId ?: ""
        val scrambledCustomerNum: String = localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        // clearQuest does not check isClearable itself. With no quest set, an empty questId is
        // sent.
        val questId: String = quest?.id ?: ""
        val cardClass: String = getCardClassValue()

        val observable: Single<QuestClearResponse> = repository.clearQuest(
            deviceId, sessionId, scrambledCustomerNum, questId, cardClass
        )
            .doOnSubscribe {
                loadingSubject.onNext(true)
            }
            .doOnSuccess {
                // As in the Google Pay flow, the id is stored only on a SUCCESS result code that
                // carries one; otherwise the previous id is kept.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let(localRepository::saveSessionId)
                }
            }
            .doFinally {
                loadingSubject.onNext(false)
            }

        return observable
    }

    /**
     * Is clearable
     *
     * @return Boolean
     */
    override fun isClearable(): Boolean {
        quest?.let {
            // Returns true only when clearedFlg is exactly "unclear" and the type is WEB or
            // NATIVE. A null quest gives false.
            return it.clearedFlg == "unclear" && (it.type == QuestType.WEB.value || it.type == QuestType.NATIVE.value)
        } ?: return false
    }

    /**
     * Maps the stored card class type to the value clearQuest sends. A null homeScreenInfo, a null
     * class or an unknown type gives "".
     */
    private fun getCardClassValue(): String {
        val cardClass = localRepository.getCommonInfo().homeScreenInfo?.cardClass

        return when (cardClass) {
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            else -> ""
        }
    }

    companion object {
    }
}
