package app.rallevio

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import mc.m_2

class RalleVioRepository(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : RalleVioDataSource {

    /**
     * Created once per repository, so every observer shares it and sees the outcome of every
     * registration call.
     */
    private val resultSubject: b_2<Boolean> = b_2.J()
    override fun observeRegistrationResult(): b_2<Boolean> {
        return resultSubject
    }
    override fun saveVeldeZo(point: String) {
        localRepository.saveVeldeZoWelroVio(point)
    }
    override fun getVeldeZo(): String {
        return localRepository.veldeZoWelroVio
    }
    override fun getPointTemporaryRegistration(
        uuid: String,
        loginSessionId: String,
        paymentID: String,
        securityData: String,
        ralleVioDivision: String,
        usagePoints: String
    ): m_2<PointTemporaryRegistrationResponse> {
        return eposRepository.getPointTemporaryRegistration(
            uuid,
            loginSessionId,
            paymentID,
            securityData,
            ralleVioDivision,
            usagePoints
        ).g {
            // Each call reports true to resultSubject here and false in the e block.
            resultSubject.a(true)
        }.e {
            resultSubject.a(false)
        }.h { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // The session id is stored only for a SUCCESS result that carries an id. Otherwise
                // the stored id is left unchanged.
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            }
        }
    }
}
