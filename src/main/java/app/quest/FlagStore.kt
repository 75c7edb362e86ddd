/*
 * Declares get and set access for two independent boolean flags.
 */
package app.quest

interface FlagStore {
    fun isPrimaryFlag(): Boolean
    fun setPrimaryFlag(flag: Boolean)

    fun isSecondaryFlag(): Boolean
    fun setSecondaryFlag(flag: Boolean)
}
