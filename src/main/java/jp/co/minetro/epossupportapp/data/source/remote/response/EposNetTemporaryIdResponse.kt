/*
 * Maps the temporary-ID XML response through Simple XML with strict parsing off and every element
 * optional, so absent or unknown tags never fail parsing. The companion's decrypt takes a Retrofit
 * response, pairs its body with an IV read from a response header, and returns the body with only
 * the user ID decrypted.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.Response

/** Eposカード仮ID発行レスポンスData class */
@JsonIgnoreProperties
@Root(name = "eposnet_tmpid_response", strict = false)
data class EposNetTemporaryIdResponse(
  @field:Element(name = "result_code", required = false) var resultCode: String? = null,
  @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
  @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
  @field:Element(name = "request_id", required = false) var requestId: String? = null,
  @field:Element(name = "user_id", required = false) var userId: String? = null,
  @field:Element(name = "person_confirm_div", required = false) var personConfirmDiv: String? = null,
  @field:Element(name = "epos_regist_button_flag", required = false) var eposRegistButtonFlag: String? = null,
  @field:Element(name = "member_privilege_flag", required = false) var memberPrivilegeFlag: String? = null,
  @field:Element(name = "scrumble_reception_number", required = false) var scrumbleReceptionNumber: String? = null,
  @field:Element(name = "card_apply_button_flag", required = false) var cardApplyButtonFlag: String? = null
) {
  /**
   * Holds the post-processing step that callers apply to the raw Retrofit response before using
   * the user ID.
   */
  companion object {
    /**
     * ユーザID暗号を解除
     * @param response APIレスポンス
     * @return [EposNetTemporaryIdResponse]（ボディが無い場合は空のレスポンス）
     */
    internal fun decrypt(response: Response<EposNetTemporaryIdResponse>): EposNetTemporaryIdResponse {
      // A missing IV header still yields a decrypt call, using an empty IV string.
      val vi = response.headers().get("X-lifestyle0101-vi") ?: ""
      // A null body becomes an all-null instance, whose null userId skips decryption through the
      // safe call. Otherwise the parsed body itself is changed in place and returned, with every
      // other field left as parsed.
      return (response.body() ?: EposNetTemporaryIdResponse()).also { it.userId = it.userId?.decrypt(ivAsBase64 = vi) }
    }
  }
}
