/*
 * Pairs a record number with a payment count; only the count can be reassigned.
 */
package jp.co.minetro.epossupportapp.data.model

data class InstallPaymentTimeChangeInfo (
    val rec_num: String,
    var pmt_cnt: String
)
