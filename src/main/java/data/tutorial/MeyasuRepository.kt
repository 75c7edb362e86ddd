package data.tutorial

import fd.a_2
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import mc.m_2

interface MeyasuRepository {
    fun getMeyasuInfo(
        uuid: String,
        loginSessionId: String
    ): m_2<MeyasuInfoResponse>

    fun updateMeyasu(
        uuid: String,
        loginSessionId: String,
        meyasuAmt1: String,
        meyasuAmt2: String?
    ): m_2<UpdateMeyasuResponse>

    /**
     * Shared Boolean stream that both request methods feed; see MeyasuRepositoryImpl.
     */
    fun getTutorialStatus(): a_2<Boolean>
}
