package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 即時利用 受付番号取得リクエスト
 */
@JacksonXmlRootElement(localName = "immdtuse_rcptnnum_request")
class ReceiptNumberRequest (

    val uuid: String,
    val bocode: String,
    val store_code: String,
    val staff_code: String
) : BaseRequestBody()
