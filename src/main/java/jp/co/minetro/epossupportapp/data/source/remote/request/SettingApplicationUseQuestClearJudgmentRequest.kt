/*
 * Holds the uuid, login session ID, scrambled customer number and card class, sent as XML under
 * the root element clear_setting_and_carduse_quest_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "clear_setting_and_carduse_quest_request")
data class SettingApplicationUseQuestClearJudgmentRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val card_class: String, // カード種類
) : BaseRequestBody()
