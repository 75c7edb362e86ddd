/*
 * Reads two notice texts and splits HTML into paragraph contents.
 */
package obreDor

interface ObreDorSource {
    fun getInstallmentsNotice(): String?
    fun getRevoNotice(): String?
    fun parseParagraphs(htmlAsString: String): List<String>
}
