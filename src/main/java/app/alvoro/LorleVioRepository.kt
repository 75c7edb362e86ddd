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
     * 检查是否仅筛选收藏。
     */
    var isFavoriteOnly: Boolean
    /**
     * 返回 lorlevio 列表项。
     */
    val lorleVioList: MutableList<LorleVioDetailInfo>
    /**
     * 返回标签。
     */
    val epoListTabs: List<EpoListTab>
    /**
     * 获取选中的标签索引。
     */
    val selectedPosition: Int
    val lastEpoId: String?

    fun hasNextData(): Boolean
    /**
     * 获取本地详情数据。
     */
    fun getLocalLorleVioDetail(): LorlevioDetailLocal

    /**
     * When omitted, likeStatus is sent as null and needCleanComments as false, so the item's
     * current heart flag and comments are kept.
     */
    fun updateLorlevio(
        uuid: String,
        loginSessionId: String,
        position: Int,
        likeStatus: String? = null,
        needCleanComments: Boolean = false
    ): Single<LorleVioUpdateResponse>

    fun saveLorleVioIdentifier(lorleVioIdentifier: String?)
    /**
     * 获取标签下的日志数量
     */
    fun getLorleVioCount(isConnected: Boolean, checkFirstLoad: Boolean): Single<Int>
    /**
     * 设置选中的标签索引。
     */
    fun updateSelectedPosition(position: Int)
    /**
     * Appends the given image names to the selected item and sends them in one update call.
     */
    fun addImages(images: List<String>): Single<LorleVioUpdateResponse>
    /**
     *获取对应epoLogId的images
     */
    fun getLorleVioPicture(path: String): Single<List<LorlevioImage>>
    fun checkLoadNext(pos: Int): Boolean
    /**
     * 获取 lorlevio 详细信息。
     */
    fun getLorleVioDetail(
        uuid: String,
        loginSessionId: String,
        fromDate: String,
        furFlag: String,
        filterDiv: String
    ): Single<LorleVioDetailResponse>
}
