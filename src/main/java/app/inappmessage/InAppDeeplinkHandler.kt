/*
 * Handles link taps inside in-app messages by dismissing any message on screen and passing
 * non-blank URLs to a callback.
 */
package app.inappmessage

import android.net.Uri
import campaign.CampaignCallback
import io.karte.android.inappmessaging.InAppMessaging

/**
 * アプリ内メッセージのDeeplink用コールバック
 * デフォルトでは何もしない
 * @param iamDeeplinkCallBack メッセージ内Deeplinkタップ時のコールバック
 */
class InAppDeeplinkHandler(
    private val iamDeeplinkCallBack: (Uri) -> Unit = {}
) : CampaignCallback() {

    // A message on screen is dismissed first, even when the URL is blank.
    override fun shouldOpenUrl(url: Uri): Boolean {
        with(InAppMessaging) {
            if (isPresenting) {
                dismiss()
            }
        }
        // URLがブランクの場合作用をスキップする
        if (url.toString().trim().isBlank()) {
            return super.shouldOpenUrl(url)
        }
        // The callback does nothing unless one was supplied, and false replaces the base result.
        iamDeeplinkCallBack(url)
        return false
    }
}
