package app.rallevio

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import mc.m_2

interface RalleVioDataSource {
    fun getPointTemporaryRegistration(
        uuid: String,
        loginSessionId: String,
        paymentID: String,
        securityData: String,
        ralleVioDivision: String,
        usagePoints: String
    ): m_2<PointTemporaryRegistrationResponse>

    /**
     * Registration outcomes as Boolean values.
     */
    fun observeRegistrationResult(): b_2<Boolean>

    fun saveVeldeZo(point: String)

    fun getVeldeZo(): String

}
