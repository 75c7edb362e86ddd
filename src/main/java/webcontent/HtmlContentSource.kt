/*
 * Declares extraction of pre-element text from HTML and a URL lookup.
 */
package webcontent

interface HtmlContentSource {
    fun extractPreContents(htmlAsString : String) : List<String>

    fun getUrl(): String?
}
