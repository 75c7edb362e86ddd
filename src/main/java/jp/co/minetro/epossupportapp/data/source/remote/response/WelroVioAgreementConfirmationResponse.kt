package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * eposPay規約同意情報取得レスポンス
 */
@JsonIgnoreProperties
@Root(name = "welrovio_agreecnf_response", strict = false)
data class WelroVioAgreementConfirmationResponse(
  @field:Element(name = "result_code", required = false) var resultCode: String? = null,
  @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
  @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
  @field:Element(name = "request_id", required = false) var requestId: String? = null,
  @field:Element(name = "login_session_id", required = false) var loginSessionId: String? = null,
  @field:Element(name = "person_confirmed_flg", required = false) var personConfirmedFlg: String? = null,
  @field:Element(name = "shopping_limit_amt", required = false) var shoppingLimitAmt: String? = null
)
