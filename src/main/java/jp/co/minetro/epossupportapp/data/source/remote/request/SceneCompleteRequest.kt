package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * シーン完了のAPIリクエスト
 */
@JacksonXmlRootElement(localName = "scene_complete_request")
data class SceneCompleteRequest(
        val uuid: String,
        val login_session_id: String,
        // スクランブルされたお客様番号
        val scrambled_cust_num: String,
        val scene_id: String
) : BaseRequestBody()
