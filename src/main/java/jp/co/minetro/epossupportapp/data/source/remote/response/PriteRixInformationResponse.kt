/*
 * Models the XML get_digital_card_info_response as a mutable data class of optional elements:
 * status codes, session IDs, and nested card, payment-pass and Google Pay check models. The
 * companion decrypt takes the whole Retrofit Response rather than the parsed body, because the IV
 * it needs arrives in a response header. It overwrites the card fields of the parsed body with
 * plaintext in place and returns that same object.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.PriteRixInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayCheck
import jp.co.minetro.epossupportapp.data.model.PaymentPassInfo
import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.Response

/**
 * With strict = false on the root and required = false on every element, missing or unknown
 * elements leave fields null instead of failing the parse.
 */
@JsonIgnoreProperties()
@Root(name = "get_digital_card_info_response", strict = false)
data class PriteRixInformationResponse(

    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field: Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field: Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    @field: Element(name = "priterix_info", required = false)
    var priteRixInfo: PriteRixInfo? = null,

    @field: Element(name = "paymentpass_confinfo", required = false)
    var paymentPassInfo: PaymentPassInfo? = null,

    @field: Element(name = "googlepay_chk", required = false)
    var ggPayCheck: GooglePayCheck? = null
) {

    companion object {

        /**
         * Decrypts the encrypted card fields of the response body with the IV sent in the response header.
         */
        internal fun decrypt(response: Response<PriteRixInformationResponse>): PriteRixInformationResponse {
            val headers = response.headers()
            // A missing header becomes an empty string rather than null.
            val xLifeStyle0101Vi = headers.get("X-lifestyle0101-vi").orEmpty()
            // A null body, as on a failed HTTP response, becomes an all-null instance, so callers
            // always get an object and both apply blocks below are skipped.
            val body = response.body() ?: PriteRixInformationResponse()
            body.priteRixInfo?.apply {
                this.cardNumber = this.cardNumber?.decrypt(ivAsBase64 = xLifeStyle0101Vi)
                this.cvv2Number = this.cvv2Number?.decrypt(ivAsBase64 = xLifeStyle0101Vi)
                this.cardHolderName = this.cardHolderName?.decrypt(ivAsBase64 = xLifeStyle0101Vi)
                this.cardExpirationDate = this.cardExpirationDate?.decrypt(ivAsBase64 = xLifeStyle0101Vi)
            }
            // Only the holder name is decrypted for the payment pass, and ggPayCheck is returned
            // untouched.
            body.paymentPassInfo?.apply {
                this.cardHolderName = this.cardHolderName?.decrypt(ivAsBase64 = xLifeStyle0101Vi)
            }
            return body
        }
    }
}
