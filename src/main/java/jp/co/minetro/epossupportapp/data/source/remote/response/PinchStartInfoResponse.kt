/*
 * Holds the parsed XML reply rooted at pinchstart_info_response: result and detail codes, error
 * message, request and session ids, then a payment date, total and unchangeable amounts as raw
 * strings, a nested PaymentUnchangeableInfo element, and two change flags.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.PaymentUnchangeableInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict false and required false on every field, unknown elements are skipped and absent
 * ones leave their property null; all-default parameters give Kotlin's no-argument constructor for
 * the parser.
 */
@JsonIgnoreProperties
@Root(name = "pinchstart_info_response", strict = false)
data class PinchStartInfoResponse(

  @field: Element(name = "result_code", required = false)
  var resultCode: String? = null,

  @field: Element(name = "detail_code", required = false)
  var detailCode: String? = null,

  @field: Element(name = "error_message", required = false)
  var errorMessage: String? = null,

  @field: Element(name = "request_id", required = false)
  var requestId: String? = null,

  @field: Element(name = "login_session_id", required = false)
  var loginSession_id: String? = null,

  @field: Element(name = "pmt_date", required = false)
  var pmtDate: String? = null,

  @field: Element(name = "pmt_total_amt", required = false)
  var pmtTotalAmt: String? = null,

  @field: Element(name = "pmt_unchangable_amt", required = false)
  var pmtUnchangeableAmt: String? = null,

  @field: Element(name = "pmt_unchangable_info", required = false)
  var pmtUnchangeableInfo: PaymentUnchangeableInfo? = null,

  @field: Element(name = "revo_change_flg", required = false)
  var revoChangeFlg: String? = null,

  @field: Element(name = "divide_change_flg", required = false)
  var divideChangeFlg: String? = null

)
