package jp.co.minetro.epossupportapp.ui.ekyc

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.model.DocumentType
import app.receipt.ReceiptNumberInteractorImpl
import jalmevel.PriteRixAuthViewModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import ekyc.EkycTermsHelper
import app.ekyc2.EkycRepositoryImpl
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * Identity verification, up to the SDK start: the S-code screen's interactor gets and stores the
 * reception number, and the document selection screen's view model asks for the verification
 * token with it (LiquidEKYCActivity.startLiquidVerification takes that token).
 */
@RunWith(RobolectricTestRunner::class)
class EkycJoinStandInTest {

    @Test
    fun sCodeGivesTheReceptionNumberThatTheTokenRequestSends() {
        ApiStandInRule.prepare()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The interactor and the view model both get this same LocalRepository, which carries the
        // reception number from the first step to the second.
        val local = LocalRepository(context)

        val receipt = ReceiptNumberInteractorImpl(local, EposRepository())
        // Subscribed before the request so that both loading values, true then false, are
        // recorded; awaitCount(2) below waits for the second.
        val loading = receipt.getLoadingState().test()
        val response = receipt.requestReceiptNumber("S0001").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        // The token expected below is "CT-" plus this stored number, so the two assertions tie the
        // token request to what the interactor saved.
        assertEquals("R0000000001", local.getScrumbleReceptionNumber())
        loading.awaitCount(2).assertValues(true, false)

        val selection = PriteRixAuthViewModel(EposRepository(), local)
        // The selection before any choice is made.
        assertEquals(DocumentType.DRIVER_LICENSE, selection.documentSelected)
        val flags = selection.tokenResultSubject.test()
        val token = selection.requestJoiningImmediatelyToken().blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, token.resultCode)
        assertEquals("CT-R0000000001", token.certToken)
        flags.awaitCount(2).assertValues(true, false)
    }

    @Test
    fun descriptionAndTermsPagesOfTheStartupMasterLoad() {
        ApiStandInRule.prepare()
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        // The startup master, stored as the splash stores it.
        val master = EposRepository().getGeneralStartupMaster().blockingGet()
        // The stored startup data is read, given the master and saved back whole, so the helper
        // and the repository below find it in local storage.
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMaster = master })
        for (page in listOf(EkycTermsHelper(local, EposRepository()).getWebServiceUrl(), EkycRepositoryImpl(local, EposRepository()).getEkycTermsUrl())) {
            // page is passed as the failure message so that a failing check names its URL; page!!
            // makes a missing URL fail the test.
            assertEquals(page, 200, EposRepository().checkUrlConnection(page!!).blockingGet())
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = ApiStandInRule.stop()
    }
}
