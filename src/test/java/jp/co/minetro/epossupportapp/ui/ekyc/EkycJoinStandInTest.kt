package jp.co.minetro.epossupportapp.ui.ekyc

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.model.DocumentType
import app.receipt.ReceiptNumberInteractorImpl
import app.util.CryptoConfig
import jalmevel.PriteRixAuthViewModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Identity verification, up to the SDK start: the S-code screen's interactor gets and stores the
 * reception number, and the document selection screen's view model asks for the verification
 * token with it (LiquidEKYCActivity.startLiquidVerification takes that token).
 */
@RunWith(RobolectricTestRunner::class)
class EkycJoinStandInTest {

    @Test
    fun sCodeGivesTheReceptionNumberThatTheTokenRequestSends() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val local = LocalRepository(context)

        val receipt = ReceiptNumberInteractorImpl(local, EposRepository())
        val loading = receipt.getLoadingState().test()
        val response = receipt.requestReceiptNumber("S0001").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals("R0000000001", local.getScrumbleReceptionNumber())
        loading.assertValues(true, false)

        val selection = PriteRixAuthViewModel(EposRepository(), local)
        assertEquals(DocumentType.DRIVER_LICENSE, selection.documentSelected)
        val flags = selection.tokenResultSubject.test()
        val token = selection.requestJoiningImmediatelyToken().blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, token.resultCode)
        assertEquals("CT-R0000000001", token.certToken)
        flags.assertValues(true, false)
    }

    companion object {
        private var server: Process? = null

        /** Starts stubs/server/ApiStandIn.java on a free port and points ApiClient at it. */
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
