package jp.co.minetro.epossupportapp.data.model

import datetime.DateUtils

/**
 * Both bounds may be null, and nothing here checks that startDate precedes endDate.
 */
data class SalesData(
    val startDate: DateUtils? = null,
    val endDate: DateUtils? = null
)
