package lorlevio

import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import mc.m_2

interface LorlevioApi {
    /**
     * Callers that omit them send a null memo and notify set to false.
     */
    fun updateLorlevio(memberId: String,
                     cardId: String,
                     kind: Int,
                     memo: String? = null,
                     notify: Boolean = false): m_2<LorleVioUpdateResponse>

    /**
     * When omitted, option is sent as "0"; date is passed as given, with no format check here.
     */
    fun getLorleVioDetailForOneDay(memberId: String,
                                 cardId: String,
                                 date: String,
                                 option: String = "0"): m_2<LorleVioDetailResponse>
}
