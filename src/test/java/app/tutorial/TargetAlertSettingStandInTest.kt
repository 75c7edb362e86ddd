package app.tutorial

import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Target alert setting: the repository the target-alert screen reads and saves the target amounts with. */
@RunWith(RobolectricTestRunner::class)
class TargetAlertSettingStandInTest {

    @Test
    fun currentTargetAmountsAreReadAndANewOneIsSaved() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "hanako0202", "Hanako2026pass").blockingGet()
        val local = LocalRepository(context)
        local.saveSessionId(login.loginSessionId!!)
        val repository: MeyasuDataSource = MeyasuRepositoryImpl(local, TutorialRepository())
        val states = repository.stateSubject.test()

        val info = repository.getMeyasuInfo(local.deviceUUID, login.loginSessionId!!).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, info.resultCode)
        assertEquals("30000" to "50000", info.meyasuAmt1 to info.meyasuAmt2)

        val update = repository.updateMeyasu(local.deviceUUID, login.loginSessionId!!, "40000", null).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, update.resultCode)
        // The screen's progress flag goes on and off around each request.
        states.awaitCount(4).assertValues(true, false, true, false)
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
