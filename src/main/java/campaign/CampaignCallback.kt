/*
 * Base listener with empty hooks for campaign start and end, pause, resume and URL navigation, so
 * subclasses override only what they need.
 */
package campaign

import android.net.Uri

abstract class CampaignCallback {
    /** キャンペーン開始コールバック */
    open fun onCampaignStart(campaignId: String, shortenId: String) {}

    /** キャンペーン終了コールバック */
    open fun onCampaignEnd(campaignId: String, shortenId: String) {}

    /** Pause時のコールバック */
    open fun onPause() {}

    /** Resume時のコールバック */
    open fun onResume() {}

    /**
     * URL遷移時のコールバック
     *
     * @param url 遷移先URL
     */
    open fun shouldOpenUrl(url: Uri): Boolean {
        // By default, every URL is allowed.
        return true
    }

}
