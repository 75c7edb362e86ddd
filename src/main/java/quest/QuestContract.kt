package quest


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse

/**
 * Implementations hold one selected QuestDetail. isClearable and clearQuest act on whatever
 * setData stored last, and null means no quest is selected.
 */
interface QuestContract {

    /**
     * Is clearable
     * @return Boolean
     */
    fun isClearable(): Boolean

    /**
     * Set data
     * @param questDetail QuestDetail
     */
    fun setData(questDetail: QuestDetail?)

    /**
     * Get loading subject
     * @return PublishSubject<Boolean>
     */
    fun getLoadingSubject(): PublishSubject<Boolean>

    /**
     * Setting 情報取得.
     */
    fun getSettingInfo(): Single<SettingInfoResponse>

    /**
     * Call API to clear a clearable quest
     *
     * @return Single<QuestClearResponse>
     */
    fun clearQuest(): Single<QuestClearResponse>

    /**
     * Get data
     * @return QuestDetail
     */
    fun getData(): QuestDetail?
}
