/*
 * Holds four string fields that Jackson serializes into one XML request body.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Sets the root tag; each child element takes its property's name as written.
 */
@JacksonXmlRootElement(localName = "fixedcostlist_request")
data class FixedCostListFutureAcquisitionRequest(
    val uuid: String,
    val login_session_id: String,
    val pmt_date: String,
    val scrambled_cust_num: String
) : BaseRequestBody()
