/*
 * Contract for holding a nullable list of usage statements, a date string and a loaded flag.
 */
package app.home.usage

import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData

interface HomeUsageStore {
    fun getUsageStatements(): ArrayList<HomeUsageStatementData>?
    fun setUsageStatements(statements: ArrayList<HomeUsageStatementData>?)

    fun getDate(): String
    fun setDate(date: String)

    fun isLoaded(): Boolean
    fun setLoaded(loaded: Boolean)
}
