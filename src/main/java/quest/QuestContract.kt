package quest

import fd.b_2
import mc.m_2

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
     * @return b_2<Boolean>
     */
    fun getLoadingSubject(): b_2<Boolean>

    /**
     * Setting 情報取得.
     */
    fun getSettingInfo(): m_2<SettingInfoResponse>

    /**
     * Call API to clear a clearable quest
     *
     * @return m_2<QuestClearResponse>
     */
    fun clearQuest(): m_2<QuestClearResponse>

    /**
     * Get data
     * @return QuestDetail
     */
    fun getData(): QuestDetail?
}
