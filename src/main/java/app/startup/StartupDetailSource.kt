/*
 * Contract for reading two optional text values from startup data.
 */
package app.startup

interface StartupDetailSource {
    fun getNetFundTransferPreload(): String?
    fun getDifferenceDescriptionLink(): String?
}
