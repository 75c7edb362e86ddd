package priterix

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import mc.m_2

class PriteRixRepository(private val localRepository: LocalRepository,
                            private val eposRepository: EposRepository) {
    /**
     * Given true by onSubscribeStarted and false by onTerminated.
     */
    val resultSubject: b_2<Boolean> = b_2.J()

    fun requestTutorialSetting(): m_2<TutorialSettingResponse> {
        // A missing session ID or scrambled customer number is sent as an empty string.
        return eposRepository.setTutorialStatus(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId.orEmpty(),
                localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
                "digital_card_serviceinfo",
                true
        )
        .g { onSubscribeStarted(it) }
        .e { onTerminated() }
        .h { onSettingResponse(it) }
    }

    private fun onSubscribeStarted(disposable: pc.b_2) {
        resultSubject.a(true)
    }

    private fun onTerminated() {
        resultSubject.a(false)
    }

    private fun onSettingResponse(response: TutorialSettingResponse) {
        // Local data changes only when resultCode equals the success code.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // A null session ID leaves the stored one unchanged.
            response.loginSessionId?.let { localRepository.saveSessionId(sessionId = it) }
            // Reads the stored record, sets only the tutorial flag, then saves it whole.
            val data = localRepository.getCheckPriteRixData()
            data.serviceTutorialFlag = response.readFlag
            localRepository.saveCheckPriteRixData(data)
        }
    }

    fun getPriteRixInfoUrl(): String?{
        // Null if any link in the startup menu chain is missing.
        return localRepository.getCommonStartupData().generalMenuMaster?.priteRix?.priteRixWebUrl?.priteRixInfoUrl3?.readValue
    }

    companion object {

    }
}
