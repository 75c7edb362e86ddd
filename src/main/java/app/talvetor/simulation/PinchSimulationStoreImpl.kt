/*
 * Holds pinch simulation results in memory and keeps a parallel list of payment-time change
 * entries for the installment request. setInstallSimulationResponse and
 * updateInstallChangeInfoList both rebuild the entries from installChangeInfoList. setPaymentCount
 * then edits them by position, and requestInstallPaymentTimeChange sends them with the simulation
 * ID. The loading subject emits true when that request is subscribed and false when it ends.
 */
package app.talvetor.simulation

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.data.model.InstallPaymentTimeChangeInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse

class PinchSimulationStoreImpl(
    private val pinchRepository: PinchRepository,
    private val localRepository: LocalRepository,
) : PinchSimulationStore {

    private val loadingSubject = PublishSubject.create<Boolean>()
    /**
     * Entry i matches installChangeInfoList item i, so positions from the UI address both lists.
     */
    private val paymentTimeChangeInfos = mutableListOf<InstallPaymentTimeChangeInfo>()

    /**
     * Both responses start as fresh instances, so the getters never return null before a set call.
     */
    private var revolveSimulationResponse: PinchRevolveChangeSimulationResponse = PinchRevolveChangeSimulationResponse()

    private var installSimulationResponse: PinchInstallChangeSimulationResponse = PinchInstallChangeSimulationResponse()

    override val loadingState: PublishSubject<Boolean>
        get() = loadingSubject

    override fun setRevolveSimulationResponse(simulationResponse: PinchRevolveChangeSimulationResponse) {
        revolveSimulationResponse = simulationResponse
    }

    override fun getRevolveSimulationResponse(): PinchRevolveChangeSimulationResponse = revolveSimulationResponse

    override fun setInstallSimulationResponse(installmentResponse: PinchInstallChangeSimulationResponse) {
        installSimulationResponse = installmentResponse
        // Rebuilding here discards counts edited for the previous response.
        rebuildPaymentTimeChangeInfos()
    }

    override fun getInstallSimulationResponse(): PinchInstallChangeSimulationResponse = installSimulationResponse

    /**
     * A missing simulation ID is sent as an empty string.
     */
    override fun requestInstallPaymentTimeChange(uuid: String, sessionId: String): Single<PinchInstallPaymentTimeChangeResponse> =
            pinchRepository.getPinchInstallPaymentTimeChange(
                    uuid,
                    sessionId,
                    getSimulateIdOrEmpty(),
                    paymentTimeChangeInfos,
            )
                    .doOnSubscribe { onInstallTimeChangeSubscribed(it) }
                    .doFinally { onInstallTimeChangeEnded() }

    private fun onInstallTimeChangeSubscribed(disposable: Disposable?) {
        loadingSubject.onNext(true)
    }

    private fun onInstallTimeChangeEnded() {
        loadingSubject.onNext(false)
    }

    override fun updateInstallChangeInfoList(response: PinchInstallPaymentTimeChangeResponse) {
        // If the held list is null, the response's items are dropped. The list is otherwise
        // cleared and refilled in place.
        installSimulationResponse.installChangeInfoList?.apply {
            clear()
            response.installChangeInfoList?.also { addAll(it) }
        }
        // Edited counts are reset to each new item's paymentTime.
        rebuildPaymentTimeChangeInfos()
    }

    /**
     * Choices "3", "6" and "12" with paymentTime "6" give 1. A missing paymentTime or unmatched
     * value gives -1. A position outside the list throws.
     */
    override fun findInstallTimeIndex(position: Int): Int {
        return getInstallTimeStrings(position).indexOf(
                installSimulationResponse.installChangeInfoList
                        ?.get(position)
                        ?.paymentTime
        )
    }

    override fun getInstallChangeInfoList(): List<InstallChangeInfo> {
        // Returns copies, so edits by the caller do not reach the held items; a null list yields
        // an empty one.
        return installSimulationResponse.installChangeInfoList?.map { it.copy() } ?: emptyList()
    }

    override fun setPaymentCount(position: Int, data: String) {
        // Throws IndexOutOfBoundsException if position is outside the rebuilt entries.
        paymentTimeChangeInfos[position].pmt_cnt = data
    }

    /**
     * Null if any link in the startup-data chain is absent.
     */
    override fun getEposNetDivideChangeUrl(): String? =
            localRepository.getCommonStartupData().generalMaster?.eposNetUrl?.eposNetDivideChangeUrl?.readValue

    /**
     * Null install times become empty strings, and a missing item list gives an empty result.
     */
    override fun getInstallTimeStrings(position: Int): List<String> =
            installSimulationResponse.installChangeInfoList
                    ?.get(position)
                    ?.installTimeList
                    ?.map { it.installTime.orEmpty() }
                    ?.toMutableList()
                    ?: mutableListOf()

    private fun getSimulateIdOrEmpty(): String =
            installSimulationResponse.simulateId.orEmpty()

    /**
     * Null recNumber or paymentTime values are stored as empty strings.
     */
    private fun rebuildPaymentTimeChangeInfos() {
        paymentTimeChangeInfos.clear()
        installSimulationResponse.installChangeInfoList?.forEach {
            paymentTimeChangeInfos.add(
                    InstallPaymentTimeChangeInfo(
                            it.recNumber.orEmpty(),
                            it.paymentTime.orEmpty(),
                    )
            )
        }
    }
}
