package app.borrow.top

import android.os.Build

import fd.b_2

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

import mc.m_2

class BorrowReturnUseCaseImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : BorrowReturnUseCase {

    private var paymentData: PayslePaymentData = PayslePaymentData()

    private val loadingSubject: b_2<Boolean> = b_2.J()

    /**
     * Starts with every section. Only SUBMISSION_CERTIFICATE is ever removed or added back.
     */
    private val sections = BorrowReturnSection.values().toMutableList()

    override fun getPayslePaymentData() = paymentData

    /**
     * Hands out the live list, so callers see later additions and removals without asking again.
     */
    override fun getSections(): MutableList<BorrowReturnSection> {
        return sections
    }

    override fun checkSevenATMCSAvailability(div: EBorrowReturnQRCode): m_2<SevenATMCSAvailabilityCheckResponse> {

        val deviceUUID = localRepository.deviceUUID
        // A missing session id is sent as an empty string, never as null.
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        return eposRepository.checkSevenATMCSAvailability(
            deviceUUID,
            sessionId,
            div.division
        ).g {
                setLoading(true)
            }.h {
                // The session id is saved only from successful responses, so a failed call keeps
                // the stored one.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }
            }.e {
                setLoading(false)
            }
    }

    override fun checkSevenATMCSOther(): m_2<SevenATMCSOtherCheckResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        return eposRepository.checkSevenATMCSOther(
            deviceUUID,
            sessionId ?: ""
        )
            .g {
                setLoading(true)
            }
            .h {
                // Only a failure with detail code 1304 shows the certificate section. Every other
                // result hides it.
                if (it.resultCode.equals(ApiResultStatus.FAILURE.code) &&
                    it.detailCode.equals(
                        EPOSCommonDetailError.API_DETAIL_CODE_1304.code
                    )
                ) {

                    // Only SUBMISSION_CERTIFICATE is ever removed, so a short list means it is
                    // missing. The guard stops it from being added twice.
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
            .f {
                // This path also hides the certificate section, as every result other than failure
                // 1304 does.
                sections.remove(BorrowReturnSection.SUBMISSION_CERTIFICATE)
            }
            .e {
                setLoading(false)
            }
    }


    override fun requestGmopayslBarcodeReissue(
        orderId: String,
        year: Int,
        month: Int,
        day: Int,
        issueCount: Int
    ): m_2<GmopaysleBcdreissueResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId ?: ""
        // The reissue request also carries the device model and OS release.
        val terminalType = Build.MODEL
        val osVersion = Build.VERSION.RELEASE

        // Date parts and count are sent as plain decimal strings: month 3 becomes "3", not "03".
        return eposRepository.getGmopaysleBarcodeReissue(
            deviceUUID,
            sessionId,
            orderId,
            terminalType,
            osVersion,
            year.toString(),
            month.toString(),
            day.toString(),
            issueCount.toString()
        ).g {
                setLoading(true)
            }.h {

                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }

                // Payment data is updated, and any barcode is stored, whatever the result code.
                paymentData.updatePayslePaymentByGmopaysleBcdreissue(it)

                it.barcode?.let { barcode ->
                    localRepository.savePayslePaymentBarcode(barcode)
                }
            }.e {
                setLoading(false)
            }
    }

    override fun confirmGmopayslBarcodeIssuanceStatus(): m_2<GmopaysleBcdstatusResponse> {

        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        return eposRepository.confirmGMOPaysleBarCodeIssuanceStatus(
            deviceUUID,
            sessionId ?: ""
        ).g {
                setLoading(true)
            }.h {

                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                }
                // Payment data is updated whatever the result code.
                paymentData.updatePayslePaymentByGmopaysleBcdstatus(it)
            }.e {
                setLoading(false)
            }
    }

    /**
     * True when now is strictly before calendar, so a limit equal to now already counts as past.
     */
    private fun isBeforeNow(calendar: Calendar): Boolean {
        return Calendar.getInstance().before(calendar)
    }


    override fun isBarcodeValid(): Boolean {
        val timeLimit: Calendar? = localRepository.getTimeVailBarcode()
        // A missing time limit counts as invalid.
        return timeLimit != null && isBeforeNow(timeLimit)
    }

    override fun getBorrowReturnCategory(): BorrowReturnCategory? {
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category
    }

    /**
     * All four requests report their loading state through this one subject.
     */
    private fun setLoading(isLoading: Boolean) {
        loadingSubject.a(isLoading)
    }

    override fun getLoadingSubject(): b_2<Boolean> {
        return loadingSubject
    }

    override fun isRepaySevenEnabled(): Boolean {
        // A missing entry, or a readValue other than "true" (ignoring case), gives false.
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.debtRepaySevenRepay?.debtRepaySevenRepayView?.readValue?.toBoolean()
            ?: false
    }

    override fun isDebtSevenEnabled(): Boolean {
        return localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.debtRepaySevenDebt?.debtRepaySevenDebtView?.readValue?.toBoolean()
            ?: false
    }
}
