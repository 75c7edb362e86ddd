package app.app.zaltatix

import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItem
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Household budget, variable costs of the next payment: the view model the variable-cost page uses. */
@RunWith(RobolectricTestRunner::class)
class ZaltaTixViewModelStandInTest {

    @Test
    fun variableCostsAreListedByPlaceWithEachUse() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", "Taro2026pass").blockingGet()
        val local = LocalRepository(context)
        local.saveSessionId(login.loginSessionId!!)

        val viewModel = ZaltaTixViewModel(local, DorveLinHoldRepository())
        val response = viewModel.requestZaltaTixListWithoutHistory("20270127", "1", viewModel.selectedTab).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = viewModel.getZaltaTixItems()
        assertEquals("3200", (items[0] as ZaltaTixItem.Upper).response?.variableTotalAmount)
        val place = items.filterIsInstance<ZaltaTixItem.BottomHeader>().single().usagePlace
        assertEquals("Book Store" to "3200", place.usagePlaceName to place.paymentAmount)
        assertEquals(listOf("20261203"), items.filterIsInstance<ZaltaTixItem.BottomPaymentAmount>().map { it.detailInfo.usageDate })
    }

    companion object {
        private var server: Process? = null

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            var root = File(System.getProperty("user.dir")).absoluteFile
            while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
            val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            server?.destroy()
        }
    }
}
