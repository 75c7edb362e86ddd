package settings

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The web view screen, started as MainActivity starts it, loads the URL with the tracking parameter. */
@RunWith(RobolectricTestRunner::class)
class EposWebViewStandInTest {

    @Test
    fun apiUrlIsLoadedWithTheMenuParameter() = loadsWithTheMenuParameter("https://www.member-card.example/memberservice/pc/info?id=7")

    /** A link whose query holds an encoded ampersand and equals sign, a plus and an encoded percent sign keeps them as they came. */
    @Test
    fun encodedQueryIsLoadedAsItCameWithTheMenuParameter() =
        loadsWithTheMenuParameter("https://www.member-card.example/memberservice/pc/info?q=a%26b%3Dc+d&rate=5%25")

    private fun loadsWithTheMenuParameter(url: String) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SettingsStandIn.prepare()
        val intent = Intent(context, EPOSWebViewActivity::class.java).apply(MainActivity.WebViewIntent(url))

        ActivityScenario.launch<EPOSWebViewActivity>(intent).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { activity ->
                val webView = activity.findViewById<WebView>(R.id.webViewEPOS)
                assertEquals("$url&cid=eas_wv_ap,home", shadowOf(webView).lastLoadedUrl)
            }
        }
    }
}
