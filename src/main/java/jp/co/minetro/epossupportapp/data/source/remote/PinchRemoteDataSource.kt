/*
 * Turns each PinchDataSource call into one XML POST. The arguments go into a request model, the
 * model is serialized by the xml extension and wrapped by createRequestBody, then handed to the
 * matching ApiService method, whose Single is returned unchanged. Every method sends uuid,
 * kokyakuno and syokenbanho, and some add one more value. Nothing here caches, retries or enforces
 * an order between calls, so sequencing such as simulating before executing is up to the callers.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.InstallPaymentTimeChangeInfo
import jp.co.minetro.epossupportapp.data.source.datasource.PinchDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchInstallChangeNotSimulationRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchInstallChangeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchInstallChangeSimulationRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchInstallPaymentTimeChangeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchRevolveChangeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchRevolveChangeSimulationRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PinchRevolveCourseRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.xml

/**
 * Remote PinchDataSource: the revolving and installment change simulations and their execution,
 * each sent as XML through ApiService.
 */
class PinchRemoteDataSource(
    private val api: ApiService = ApiClient.getInstance(null).service
) : PinchDataSource {

    /**
     * Posts to revochg_exec with the three shared ids; the Single emits the parsed
     * PinchRevolveChangeResponse or whatever error the call chain raises.
     */
    override fun getPinchRevolveChange(uuid: String, kokyakuno: String, syokenbanho: String): Single<PinchRevolveChangeResponse> =
        api.getPinchRevolveChange(PinchRevolveChangeRequest(uuid, kokyakuno, syokenbanho).xml.createRequestBody())

    /**
     * Posts to revocrschg_simulate; savedRevolveContractNo is the only field added to the three
     * shared ids, and it is passed on without any check.
     */
    override fun getPinchRevolveChangeCourse(
        uuid: String, kokyakuno: String, syokenbanho: String, savedRevolveContractNo: String
    ): Single<PinchRevolveCourseResponse> =
        api.getPinchRevolveChangeCourse(PinchRevolveCourseRequest(uuid, kokyakuno, syokenbanho, savedRevolveContractNo).xml.createRequestBody())

    /**
     * Posts to revochg_simulate with exactly the same arguments as getPinchRevolveChange, so only
     * the path decides whether this simulates or executes.
     */
    override fun getPinchRevolveChangeSimulation(uuid: String, kokyakuno: String, syokenbanho: String): Single<PinchRevolveChangeSimulationResponse> =
        api.getPinchRevolveChangeSimulation(PinchRevolveChangeSimulationRequest(uuid, kokyakuno, syokenbanho).xml.createRequestBody())

    /**
     * Posts to dividechg_exec with the three shared ids.
     */
    override fun getPinchInstallChange(uuid: String, kokyakuno: String, syokenbanho: String): Single<PinchInstallChangeResponse> =
        api.getPinchInstallChange(PinchInstallChangeRequest(uuid, kokyakuno, syokenbanho).xml.createRequestBody())

    /**
     * Posts to dividechg_simulate; selectPaymentTimes stays a String and goes into the request
     * exactly as given.
     */
    override fun getPinchInstallChangeSimulation(
        uuid: String, kokyakuno: String, syokenbanho: String, selectPaymentTimes: String
    ): Single<PinchInstallChangeSimulationResponse> =
        api.getPinchInstallChangeSimulation(PinchInstallChangeSimulationRequest(uuid, kokyakuno, syokenbanho, selectPaymentTimes).xml.createRequestBody())

    /**
     * Hits the same dividechg_simulate endpoint and parses the reply into the same response type
     * as getPinchInstallChangeSimulation; only the request model differs, and it is built without
     * a payment-times value.
     */
    override fun getPinchInstallChangeNotSimulation(uuid: String, kokyakuno: String, syokenbanho: String): Single<PinchInstallChangeSimulationResponse> =
        api.getPinchInstallChangeSimulation(PinchInstallChangeNotSimulationRequest(uuid, kokyakuno, syokenbanho).xml.createRequestBody())

    /**
     * Posts to dividecntchg_simulate with the whole changeInfos list in one request; no size check
     * is made, so an empty list still sends a request.
     */
    override fun getPinchInstallPaymentTimeChange(
        uuid: String, kokyakuno: String, syokenbanho: String, changeInfos: List<InstallPaymentTimeChangeInfo>
    ): Single<PinchInstallPaymentTimeChangeResponse> =
        api.getPinchInstallPaymentTimeChange(PinchInstallPaymentTimeChangeRequest(uuid, kokyakuno, syokenbanho, changeInfos).xml.createRequestBody())
}
