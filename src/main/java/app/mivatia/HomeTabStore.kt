/*
 * Declares a read-state check and a setter for the home current tab value.
 */
package app.mivatia

interface HomeTabStore {
    fun isDorveLinRead(): Boolean
    fun setHomeCurrentTab(homeTabType: Boolean)
}
