/*
 * Coordinates borrow-return server calls with locally stored session, device and startup data.
 * Each request method reads the device UUID and session id when it is called. It wraps the
 * repository Single so the loading stream emits true on subscribe and false when the Single ends,
 * and it saves any new session id returned with a success code. Barcode calls also feed their
 * responses into one shared payment-data object, and the other-check adds or removes the
 * certificate section in the shared list. Setting lookups walk optional startup data and fall back
 * to false or null.
 */
package app.borrow.top

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import android.os.Build


import java.util.Calendar

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdreissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSAvailabilityCheckResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSOtherCheckResponse


class BorrowReturnUseCaseImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : BorrowReturnUseCase {

    /**
     * Never reassigned here, so getPayslePaymentData always hands out this one object, which the
     * barcode calls update.
     */
    private var paymentData: PayslePaymentData = PayslePaymentData()

    /**
     * A PublishSubject replays nothing, so a subscriber only sees loading changes emitted after it
     * subscribes.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Starts with all five sections in declaration order; only SUBMISSION_CERTIFICATE is later
     * removed or re-added.
     */
    private val sections = BorrowReturnSection.values().toMutableList()

    override fun getPayslePaymentData() = paymentData

    override fun getSections(): MutableList<BorrowReturnSection> {
        return sections
    }

    override fun checkSevenATMCSAvailability(div: EBorrowReturnQRCode): Single<SevenATMCSAvailabilityCheckResponse> {

        val deviceUUID = localRepository.deviceUUID
        // The session id is read when the Single is built, not when it is subscribed; a null id is
        // sent as an empty string.
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        return eposRepository.checkSevenATMCSAvailability(
            deviceUUID,
            sessionId,
            div.division
        ).doOnSubscribe {
                setLoading(true)
            }.doOnSuccess {
                // Only a success code lets a returned session id replace the stored one; other
                // results leave the stored id unchanged.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }
            }.doFinally {
                // doFinally runs on success, error or disposal, so every true from doOnSubscribe
                // is matched by a false.
                setLoading(false)
            }
    }

    override fun checkSevenATMCSOther(): Single<SevenATMCSOtherCheckResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        return eposRepository.checkSevenATMCSOther(
            deviceUUID,
            sessionId ?: ""
        )
            .doOnSubscribe {
                setLoading(true)
            }
            .doOnSuccess {
                // A failure result with detail code 1304 is the only outcome that keeps the
                // certificate section; success, other failures and errors drop it.
                if (it.resultCode.equals(ApiResultStatus.FAILURE.code) &&
                    it.detailCode.equals(
                        EPOSCommonDetailError.API_DETAIL_CODE_1304.code
                    )
                ) {

                    // The size check adds the section only if it was removed: with all 5 present
                    // the size equals 5 and nothing is added. SUBMISSION_CERTIFICATE is the last
                    // enum value, so appending it restores the original order.
                    if (sections.size < BorrowReturnSection.values().size) {
                        // セクション追加
                        sections.add(BorrowReturnSection.SUBMISSION_CERTIFICATE)
                    }
                } else {

                    if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                        it.loginSessionId?.let { loginSessionId ->
                            localRepository.saveSessionId(loginSessionId)
                        }
                    }

                    // セクション削除
                    sections.remove(BorrowReturnSection.SUBMISSION_CERTIFICATE)
                }

            }
            .doOnError {
                // remove leaves the list unchanged when the section is already gone, so repeated
                // errors do not alter it further.
                sections.remove(BorrowReturnSection.SUBMISSION_CERTIFICATE)
            }
            .doFinally {
                setLoading(false)
            }
    }


    override fun requestGmopayslBarcodeReissue(
        orderId: String,
        deviceScreenXAsPixel: Int,
        deviceScreenYAsPixel: Int,
        deviceDensityXAsDpi: Int,
        deviceDensityYAsDpi: Int
    ): Single<GmopaysleBcdreissueResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId ?: ""
        // The device model and OS release string come from android.os.Build and are sent with the
        // order id and screen metrics.
        val terminalType = Build.MODEL
        val osVersion = Build.VERSION.RELEASE

        // Screen size and density are sent as plain decimal strings.
        return eposRepository.getGmopaysleBarcodeReissue(
            deviceUUID,
            sessionId,
            orderId,
            terminalType,
            osVersion,
            deviceScreenXAsPixel.toString(),
            deviceScreenYAsPixel.toString(),
            deviceDensityXAsDpi.toString(),
            deviceDensityYAsDpi.toString()
        ).doOnSubscribe {
                setLoading(true)
            }.doOnSuccess {

                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }

                // Payment data is updated from every successful response, whatever its result
                // code. A null barcode leaves the stored barcode untouched.
                paymentData.updatePayslePaymentByGmopaysleBcdreissue(it)

                it.barcode?.let { barcode ->
                    localRepository.savePayslePaymentBarcode(barcode)
                }
            }.doFinally {
                setLoading(false)
            }
    }

    override fun confirmGmopayslBarcodeIssuanceStatus(): Single<GmopaysleBcdstatusResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        return eposRepository.confirmGMOPaysleBarCodeIssuanceStatus(
            deviceUUID,
            sessionId ?: ""
        ).doOnSubscribe {
                setLoading(true)
            }.doOnSuccess {

                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }
                // As with reissue, the status response updates payment data regardless of its
                // result code.
                paymentData.updatePayslePaymentByGmopaysleBcdstatus(it)
            }.doFinally {
                setLoading(false)
            }
    }

    private fun isBeforeNow(calendar: Calendar): Boolean {
        // Returns true when the given time is still after the current moment, that is, when the
        // limit lies in the future.
        return Calendar.getInstance().before(calendar)
    }


    override fun isBarcodeValid(): Boolean {
        val timeLimit: Calendar? = localRepository.getTimeVailBarcode()
        // A missing limit counts as invalid. For example, a limit one minute from now gives true,
        // and a limit one second ago gives false.
        return timeLimit != null && isBeforeNow(timeLimit)
    }

    override fun getBorrowReturnCategory(): BorrowReturnCategory? {
        // Returns null when the startup data lacks the menu master, the borrow-return entry or the
        // category.
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category
    }

    private fun setLoading(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }

    /**
     * All requests share this subject, so with two overlapping calls the first to finish emits
     * false while the other is still loading.
     */
    override fun getLoadingSubject(): PublishSubject<Boolean> {
        return loadingSubject
    }

    override fun isRepaySevenEnabled(): Boolean {
        // Any missing link in the chain yields false; otherwise the stored read value is converted
        // with toBoolean.
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.debtRepaySevenRepay?.debtRepaySevenRepayView?.readValue?.toBoolean()
            ?: false
    }

    override fun isDebtSevenEnabled(): Boolean {
        // Does the same lookup as the repay flag, under the debt branch of the borrow-return
        // settings.
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.debtRepaySevenDebt?.debtRepaySevenDebtView?.readValue?.toBoolean()
            ?: false
    }
}
