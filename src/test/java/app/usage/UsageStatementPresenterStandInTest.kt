package app.usage

import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.source.EposRepository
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

/** Usage statement of one month: the presenter the statement page uses, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class UsageStatementPresenterStandInTest {

    @Test
    fun statementOfTheMonthListsEachCardUseWithItsAmount() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", "Taro2026pass").blockingGet()
        val local = LocalRepository(context)
        local.saveSessionId(login.loginSessionId!!)

        val presenter = UsageStatementPresenter(EposRepository(), local)
        val response = presenter.fetchUsageHistory("20270127", null).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = presenter.getUsageItems()
        val upper = items.first() as UsageStatementItem.UpperHeader
        assertEquals("20270127", upper.response.pmtDate)
        assertEquals("12800", upper.response.pmtTotalAmt)
        assertEquals(UsageStatementBottomFilter.SHOPPING,
            items.filterIsInstance<UsageStatementItem.FilterCondition>().single().filterType)
        val uses = items.filterIsInstance<UsageStatementItem.BottomHeader>().map { it.cardUsageInfo }
        assertEquals(listOf("Book Store" to "3200", "Supermarket" to "9600"), uses.map { it.affstrName to it.pmtAmt })
        assertEquals(listOf("20261203", "20261210"), uses.map { it.cardUseDate })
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
