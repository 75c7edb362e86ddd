package jp.co.minetro.epossupportapp.ui.ekyc

import android.Manifest
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.app.Application
import android.os.Looper
import android.graphics.RectF
import android.view.View
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ekyc3.ChipExtraKey
import app.ekyc3.CameraStandIn
import app.ekyc3.ChipFlowStep3
import app.ekyc3.HandlerThreadRunner
import app.model.DocumentType
import app.receipt.ReceiptNumberInteractorImpl
import app.verification.FaceCaptureThroughSdkTest
import asia.liquidinc.ekyc.applicant.document.common.DocumentVerificationActivity
import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.EKYCDocumentSelectionFragment
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.confirm.DocumentConfirmDialogFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import res.ViewIds
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule
import standin.EkycStandInRule
import java.time.Duration

/**
 * Identity verification through the app: the document chosen on the selection screen and the
 * verification token from the API stand-in start the SDK's document step, whose start request reaches the
 * SDK server's stand-in with that token; the passport's photos are taken, their uploads fail at the server's key
 * the user cancels the SDK's network error, and the SDK's cancel comes back to the app's screen as its
 * cancel alert, which the user closes; the submission's confirmation is refused by the stand-in,
 * which holds no verified photo, and ends in the app's error alert.
 */
@RunWith(RobolectricTestRunner::class)
class IdentityVerificationThroughAppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [CameraStandIn.YuvConversion::class])
    fun theDocumentStepStartsWithTheAppsTokenAndItsFailedUploadAndTheRefusedSubmissionComeBackAsAlerts() {
        ApiStandInRule.prepare()
        // In the test, so that HTTPS trusts the stand-in through the test's own security provider.
        EkycStandInRule.start()
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        ReceiptNumberInteractorImpl(LocalRepository(context), EposRepository()).requestReceiptNumber("S0001").blockingGet()
        // The document step's network queues (pid 1), held so the test sends its requests.
        val requests = FaceCaptureThroughSdkTest.HeldRequests.installedAt(0).requests

        val ekyc = Robolectric.buildActivity(LiquidEKYCActivity::class.java).setup().get()
        ekyc.showDocumentSelection()
        val selection = ekyc.supportFragmentManager
            .findFragmentByTag(EKYCDocumentSelectionFragment::class.java.simpleName) as EKYCDocumentSelectionFragment
        MainStandIn.tap(selection.requireView().findViewById<View>(R.id.radioPassport))
        MainStandIn.tap(selection.requireView().findViewById<View>(R.id.textNext))
        // Past the app's click debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val confirm = selection.childFragmentManager
            .findFragmentByTag(DocumentConfirmDialogFragment::class.java.toString()) as DocumentConfirmDialogFragment
        MainStandIn.tap(confirm.requireView().findViewById<View>(R.id.tvUpper))
        ApiStandInRule.idleUntil { shadowOf(ekyc).peekNextStartedActivityForResult() != null }
        val started = shadowOf(ekyc).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(DocumentType.PASSPORT.code,
            started.intent.getBundleExtra("liquid_function_arguments")!!.getInt(ChipExtraKey.DOCUMENT_TYPE.key))

        val screen = Robolectric.buildActivity(DocumentVerificationActivity::class.java, started.intent).setup().get()
        val capture = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DocumentCaptureFragment
        val start = capture.presenter.components.flowRunner
        assertEquals(1, requests.size)
        requests.removeAt(0).run()
        // The server's 201 to the document start, sent with the token that the app's API issued.
        assertEquals("CT-R0000000001", start.api.client.api.token)
        assertTrue(start.state.state.firstDone)

        // The passport's pages, taken with the shutter from the camera stand-in's frames.
        val reader = (capture.previewController.readerListener as HandlerThreadRunner).handlerThread.looper
        val camera = CameraStandIn(capture.previewController, Math.round(640f * capture.textureView!!.width / capture.textureView!!.height), 640)
        fun frame() {
            camera.deliver(RectF(0.1f, 0.3f, 0.9f, 0.7f))
            shadowOf(reader).idle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(reader).idle()
        }
        val flow = capture.presenter.components.dependencyHolder.dependency.state
        for (shot in 0 until 100) {
            if (flow.stage == ChipFlowStep3.CHECK_SEND_IMAGE) break
            if (capture.captureButton.visibility == View.VISIBLE) MainStandIn.tap(capture.captureButton)
            frame()
        }
        // Their uploads stop at the server's key, which the SDK hides (the key-store stand-in holds none): the SDK's key
        // check refuses each, it sends them once more, then shows its network error, whose cancel the user taps.
        fun restart() = screen.supportFragmentManager.findFragmentByTag("document.common.ui.DocumentRestartDialogFragment") as DialogFragment?
        for (tries in 0 until 5) {
            if (restart() != null) break
            while (requests.isNotEmpty()) requests.removeAt(0).run()
            frame()
        }
        MainStandIn.tap(restart()!!.requireDialog().findViewById(ViewIds.dialogNegativeButton))
        assertTrue(screen.isFinishing)
        shadowOf(ekyc).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        ApiStandInRule.idleUntil(5)
        val alert = {
            ekyc.supportFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().lastOrNull()?.view
        }
        val message = { alert()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() }
        assertEquals(ekyc.getString(R.string.liquidSdkFaceVerifyError091Title), message())
        // The user closes it (one error alert shows at a time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        MainStandIn.tap(alert()!!.findViewById<View>(R.id.tvBelow))

        // The submission, as after the face step's success: the SDK's confirmation of the applicant goes to
        // the server's stand-in, which has verified no photo of it, and the app shows its error alert.
        ekyc.showDocumentSubmission(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        MainStandIn.tap(ekyc.findViewById<View>(R.id.tvSubmit))
        val refused = ekyc.getString(R.string.liquidSdkFaceVerifyError092Title)
        ApiStandInRule.idleUntil(5) { message() == refused }
        assertEquals(refused, message())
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
