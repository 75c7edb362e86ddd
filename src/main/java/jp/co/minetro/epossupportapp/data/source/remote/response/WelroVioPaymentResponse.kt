package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Read from the welrovio_regist_response XML root. strict = false skips unknown elements, and every
 * element is optional, so absent ones stay null. Property names differ from element names
 * (regist_date fills paymentYear, pmt_date fills paymentDate), so match by element name.
 */
@JsonIgnoreProperties
@Root(name = "welrovio_regist_response", strict = false)
data class WelroVioPaymentResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
    @field:Element(name = "regist_date", required = false)
    var paymentYear: String? = null,
    @field:Element(name = "regist_time", required = false)
    var paymentTime: String? = null,
    @field:Element(name = "revo_regist_flg", required = false)
    var revolvingFlag: String? = null,
    @field:Element(name = "pmt_date", required = false)
    var paymentDate: String? = null,
    @field:Element(name = "use_count", required = false)
    var useCount: String? = null
)
