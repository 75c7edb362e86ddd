package app.home.usage

import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Household budget tutorial: its last page marks the tutorial read through the presenter the tutorial screen uses. */
@RunWith(RobolectricTestRunner::class)
class DorveLinTutorialStandInTest {

    @Test
    fun finishingTheTutorialMarksItRead() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", "Taro2026pass").blockingGet()
        val local = LocalRepository(context)
        local.saveSessionId(login.loginSessionId!!)
        val presenter: HomeSettingsStore = HomePresenter(EposRepository(), local, DorveLinHoldRepository())
        presenter.setPushEnabled(false)

        // As DorveLinHoldTutorialFragment sends it from the last page.
        val response = presenter.fetchTutorialSetting(
            local.deviceUUID, login.loginSessionId!!, MenuContainer.DORVELIN.value, login.scrambledCustomerNum!!, true
        ).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals(MenuContainer.DORVELIN.value, response.targetId)
        response.readFlag?.let { presenter.setPushEnabled(it) }
        assertTrue(presenter.hasMeyasuNotice())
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
