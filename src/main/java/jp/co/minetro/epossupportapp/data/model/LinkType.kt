/*
 * Two plain constants, WEB_VIEW and BROWSER, carrying no string or other attached value.
 */
package jp.co.minetro.epossupportapp.data.model

enum class LinkType {
    WEB_VIEW, BROWSER
}
