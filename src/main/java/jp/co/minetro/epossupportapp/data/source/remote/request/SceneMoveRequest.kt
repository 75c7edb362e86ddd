package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * シーン切替のAPIリクエスト
 */
@JacksonXmlRootElement(localName = "read_scene_move_coaching_request")
data class SceneMoveRequest(
        val uuid: String,
        val login_session_id: String,
        // スクランブルされたお客様番号
        val scrambled_cust_num: String
) : BaseRequestBody()
