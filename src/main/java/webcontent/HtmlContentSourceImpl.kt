/*
 * Pulls the text of specifically styled pre elements out of an HTML string. It also reads the
 * custom center URL from stored startup data.
 */
package webcontent

import java.util.ArrayList
import java.util.regex.Pattern
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class HtmlContentSourceImpl(private val localRepository: LocalRepository) : HtmlContentSource {

    /**
     * Matches only pre tags whose style attribute is exactly this string, spacing and order
     * included. DOTALL lets the content span lines, and the lazy group stops at the first closing
     * tag.
     */
    private val htmlPattern: Pattern = Pattern.compile(
        "<pre style=\"word-wrap: break-word; white-space: pre-wrap;\">(.+?)</pre>",
        Pattern.DOTALL)
    override fun extractPreContents(htmlAsString: String): List<String> {
        val resultList = ArrayList<String>()

        val htmlMatcher = htmlPattern.matcher(htmlAsString)
        // Each match adds its raw inner text with entities left as they are. With no match the
        // list is empty.
        while(htmlMatcher.find()){
            resultList.add(htmlMatcher.group(1))
        }

        return resultList
    }

    override fun getUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.welroVio?.category?.customCenterUrl?.readValue
    }
}
