/*
 * Defines the store behind the pinch simulation screens. It holds the revolving and installment
 * simulation results and the editable payment-time changes. It also runs the installment
 * payment-time change request and reports its loading state.
 */
package app.talvetor.simulation

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse

interface PinchSimulationStore {
    val loadingState: PublishSubject<Boolean>
    fun getEposNetDivideChangeUrl(): String?
    fun requestInstallPaymentTimeChange(uuid: String, sessionId: String): Single<PinchInstallPaymentTimeChangeResponse>
    fun setRevolveSimulationResponse(simulationResponse: PinchRevolveChangeSimulationResponse)
    fun getRevolveSimulationResponse(): PinchRevolveChangeSimulationResponse
    fun setInstallSimulationResponse(installmentResponse: PinchInstallChangeSimulationResponse)
    fun getInstallSimulationResponse(): PinchInstallChangeSimulationResponse
    /**
     * Replaces the installment items with the response's items and resets any edited payment
     * counts.
     */
    fun updateInstallChangeInfoList(response: PinchInstallPaymentTimeChangeResponse)
    /**
     * Returns the index of the item's current payment time among its install-time choices, or -1.
     */
    fun findInstallTimeIndex(position: Int): Int
    fun getInstallChangeInfoList(): List<InstallChangeInfo>
    /**
     * Position is an index into the installment item list.
     */
    fun setPaymentCount(position: Int, data: String)
    fun getInstallTimeStrings(position: Int): List<String>
}
