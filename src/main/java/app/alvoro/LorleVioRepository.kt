package app.alvoro

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

interface LorleVioRepository {
    val loadingState: PublishSubject<Boolean>
    /**
     * 检查是否已登录。
     */
    val isLoggedIn: Boolean
    /**
     * Nullable, so callers must handle a missing session.
     */
    val loginSessionId: String?
    /**
     * 检查是否仅筛选收藏。
     */
    val isFavoriteOnly: Boolean
    /**
     * 获取本地详情数据。
     */
    val localDetail: LorlevioDetailLocal
    /**
     * 返回 lorlevio 列表项。
     */
    val lorleVioList: List<LorleVioDetailInfo>
    /**
     * 返回标签。
     */
    val tabs: List<EpoListTab>
    /**
     * When omitted, comment is sent as null and isFavorite as false, so callers must pass the
     * current favorite state to keep it.
     */
    fun updateLorlevio(
        lorleVioId: String,
        sessionId: String?,
        tabId: Int,
        comment: String? = null,
        isFavorite: Boolean = false
    ): Single<LorleVioUpdateResponse>

    /**
     * 获取标签下的日志数量
     */
    fun getLorleVioCount(onlyFavorite: Boolean, onlyWithRecord: Boolean): Single<Int>
    /**
     * 获取 lorlevio 详细信息。
     */
    fun getLorleVioDetail(
        lorlevioServiceId: String?,
        loginSessId: String?,
        lorleVioId: String,
        startYmd: String,
        lastYmd: String
    ): Single<LorleVioDetailResponse>
    /**
     * 获取选中的标签索引。
     */
    val selectedTabIndex: Int
    /**
     * 设置是否仅显示收藏。
     */
    fun setFavoriteOnly(favoriteOnly: Boolean)
    /**
     * 检查某个标签是否有记录。
     */
    fun hasTabRecord(index: Int): Boolean
    /**
     *获取对应epoLogId的images
     */
    fun getLorleVioImages(lorleVioId: String): Single<List<LorlevioImage>>
    /**
     * Saves the device id under the given service id.
     */
    fun saveDeviceId(lorleVioServiceId: String)
    /**
     * 设置选中的标签索引。
     */
    fun setSelectedTab(index: Int)

    /**
     * Sends all given ids in one call and yields a single update response.
     */
    fun updateFavorites(
        ids: List<String>
    ): Single<LorleVioUpdateResponse>
}
