package jp.co.minetro.epossupportapp.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * over view ご利用明細data
 */
@Parcelize
data class HomeUsageStatementData(
  var pmtDate: String? = null,
  var pmtHisSeqno: String? = null,
  var currentHomePosition: Int = 2,
  var currentFourMonthPosition: Int = 0,
  var pairFlag: String? = null
) : Parcelable
