package app.payment2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse

/**
 * 发票数据接口
 */
interface InvoiceRepository {
    /**
     * Emits true while a divide-count request runs and false when it ends.
     */
    val loadingState: PublishSubject<Boolean>
    /**
     * 获取发票份数
     *
     * @param controlNumber 控制号码
     * @param amount 金额
     * @return 返回结果
     */
    fun getDivideCount(controlNumber: String, amount: Long): Single<InvoiceDivideCntResponse>
}
