/*
 * Reads the installments and revo notices from cached startup data and extracts paragraph text
 * from HTML with a regular expression.
 */
package obreDor

import jp.co.minetro.epossupportapp.data.source.LocalRepository
import java.util.regex.Pattern

class ObreDorSourceImpl(private val localRepository: LocalRepository) : ObreDorSource {
    /**
     * DOTALL lets a paragraph span line breaks, the lookahead stops a match at the first closing
     * tag, and + skips empty paragraphs. An opening tag with attributes, such as <p class=x>, does
     * not match.
     */
    private val paragraphPattern = Pattern.compile("<p>((?:(?!</p>).)+?)</p>", Pattern.DOTALL)

    override fun getInstallmentsNotice(): String? {
        // Returns null if any link in the startup-data chain is missing.
        return localRepository.commonStartupData.generalMenuMaster?.talveTor?.category?.installmentsTyuuki?.readValue
    }

    override fun getRevoNotice(): String? {
        return localRepository.commonStartupData.generalMenuMaster?.talveTor?.category?.revoTyuuki?.readValue
    }

    override fun parseParagraphs(htmlAsString: String): List<String> {
        val result = arrayListOf<String>()
        val matcher = paragraphPattern.matcher(htmlAsString)

        // For example, "<p>a</p>\n<p>b\nc</p>" gives ["a", "b\nc"]. Any markup inside a paragraph
        // is kept as is.
        while (matcher.find()) {
            result.add(matcher.group(1))
        }

        return result
    }
}
