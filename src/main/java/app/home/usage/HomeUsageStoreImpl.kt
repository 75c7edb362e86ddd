/*
 * Keeps the usage statements, date and loaded flag in plain unsynchronized fields, so the state
 * lasts only as long as this instance.
 */
package app.home.usage

import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData

class HomeUsageStoreImpl : HomeUsageStore {

    /**
     * Until the setters run, the list is null, the date is empty and loaded is false; the list is
     * stored by reference.
     */
    private var usageStatements: ArrayList<HomeUsageStatementData>? = null
    private var date: String = ""
    private var loaded: Boolean = false

    override fun getUsageStatements(): ArrayList<HomeUsageStatementData>? = usageStatements

    override fun setUsageStatements(statements: ArrayList<HomeUsageStatementData>?) {
        usageStatements = statements
    }

    override fun getDate(): String = date

    override fun setDate(date: String) {
        this.date = date
    }

    override fun isLoaded(): Boolean = loaded

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }
}
