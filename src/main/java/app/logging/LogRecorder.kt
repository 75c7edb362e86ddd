package app.logging

import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse

import mc.m_2

class LogRecorder(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) {
    fun postLogRecord(
        apiId: String,
        logLevel: String,
        remarks: String,
    ): m_2<PostLogRecordResponse> {
        // The two middle arguments are always empty strings; only apiId, logLevel and remarks
        // vary.
        return eposRepository.postLogRecord(apiId, "", "", logLevel, remarks)
    }

    fun getCustomerNumber(): String {
        // Returned as stored in loginInfo, already in scrambled form.
        return localRepository.loginInfo.scrambledCustomerNum
    }
}
