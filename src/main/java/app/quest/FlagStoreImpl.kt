/*
 * Holds both flags as plain in-memory fields that start false and are not persisted, so a new
 * instance resets them.
 */
package app.quest

class FlagStoreImpl : FlagStore {

    private var primaryFlag: Boolean = false
    private var secondaryFlag: Boolean = false

    override fun isPrimaryFlag(): Boolean {
        return primaryFlag
    }

    override fun setPrimaryFlag(flag: Boolean) {
        primaryFlag = flag
    }

    override fun isSecondaryFlag(): Boolean {
        return secondaryFlag
    }

    override fun setSecondaryFlag(flag: Boolean) {
        secondaryFlag = flag
    }
}
