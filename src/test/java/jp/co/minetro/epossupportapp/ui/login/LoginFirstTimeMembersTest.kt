package jp.co.minetro.epossupportapp.ui.login

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.text.InputType
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.cvv2.SecurityCodeAuthenticationFragment
import jp.co.minetro.epossupportapp.ui.login.dialog.ExaminationDialog
import jp.co.minetro.epossupportapp.ui.login.readqrcode.ReadQRCodeFragment
import jp.co.minetro.epossupportapp.ui.login.registration.FirstRegistrationFragment
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * The ID/password login of the stand-in's members whose first login asks for the first-time registration
 * (saburo0404) or ends in the errors whose page leads to the login again (0104), the puzzle (0106, its page from the
 * startup master) and the security-code authentication (0108: a wrong code is refused, the card's code logs in), an
 * update code (the page's "later" is remembered) and 0202 (the page opens the net registration); the first login
 * screen's temporary ID, push token registration and join QR codes, and the return from joining.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFirstTimeMembersTest {

    @Before
    fun setUp() {
        MainStandIn.prepare()
        // The startup master, as the splash stores it.
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        // Needed before any activity is built: the puzzle page checked below comes from this
        // master.
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMaster = EposRepository().getGeneralStartupMaster().blockingGet() })
    }

    /**
     * The fragment in the login container; !! fails the test if the container is empty.
     */
    private fun top(activity: LoginActivity) = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!

    /**
     * orEmpty turns a WebView that has loaded nothing into a failed contains check instead of a
     * null error.
     */
    private fun loaded(root: View) = shadowOf(root.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl.orEmpty()

    /** Follows the common error page that [login] started to the login screen that its button opens. */
    private fun throughErrorPage(login: LoginActivity, code: String): LoginActivity {
        var page: Intent? = null
        // nextStartedActivity removes the recorded intent, so it is kept in page as soon as it
        // appears.
        idle { page = shadowOf(login).nextStartedActivity; page != null }
        assertEquals(code, page?.getStringExtra("KEY_LS_API_DETAIL_CODE"))
        val error = Robolectric.buildActivity(CommonErrorActivity::class.java, page).setup().get()
        idle()
        MainStandIn.tap(error.findViewById<TextView>(R.id.tvUpper))
        // Built from the intent that the page's button started, so the new screen gets whatever
        // extras the page set, such as the target screen.
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(error).nextStartedActivity).setup().get().also { idle() }
    }

    /** Lets the requests to the stand-in and the main looper run, until [done] or about ten seconds. */
    private fun idle(done: () -> Boolean = { false }) {
        // At most 100 passes, each sleeping 50 ms of real time and advancing the looper 100 ms: 5
        // s of sleep and 10 s of looper time in all.
        for (i in 0 until 100) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // done is first asked on the 21st pass (i = 20), so even a wait that is met at once
            // gives the requests about a second.
            if (i >= 20 && done()) return
        }
    }

    /** Opens a fresh login screen and logs [id] in with [password]. */
    private fun logIn(id: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val root = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!.requireView()
        root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginId).findViewById<EditText>(R.id.edtLogin).setText(id)
        root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginPassword).findViewById<EditText>(R.id.edtLogin).setText(password)
        MainStandIn.tap(root.findViewById<Button>(R.id.btnFirstLogin))
        return activity
    }

    @Test
    fun firstRegistrationAndTheLoginErrorPagesOpenFromTheLogin() {
        val registering = logIn("saburo0404", "Saburo2026pass")
        // The login answer replaces the container's fragment with the registration form.
        idle { registering.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is FirstRegistrationFragment }
        val registration = registering.supportFragmentManager.findFragmentById(R.id.frLoginContainer) as FirstRegistrationFragment
        // Exactly one dialog is expected over the form; single fails on none or several. Its lower
        // button is tapped before the form itself is used.
        MainStandIn.tap(registration.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView().findViewById(R.id.tvBelow))
        // the heading's link opens the identity verification page of the masters
        MainStandIn.tap(registration.requireView().findViewById(R.id.llTitleOpenWv))
        assertEquals("https://www.member-card.example/files/ekyc_info.html",
            generateSequence { shadowOf(registering).nextStartedActivity }.last().getStringExtra("KEY_WEB_VIEW_FROM_API")?.substringBefore('?'))
        // The new ID fields are labelled and not masked; a confirmation that differs shows its error.
        val (newId, again) = listOf(R.id.edtNetID, R.id.edtNetID2).map { registration.requireView().findViewById<CustomEdtLogin>(it).findViewById<EditText>(R.id.edtLogin) }
        assertEquals("New ID" to "New ID (again)", newId.hint.toString() to again.hint.toString())
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newId.inputType)
        newId.setText("saburo2026")
        again.setText("saburo2027")
        val mismatch = registration.requireView().findViewById<CustomEdtLogin>(R.id.edtNetID2).findViewById<TextView>(R.id.tvError)
        // The two values differ in their last digit, so the confirmation field shows its mismatch
        // error.
        assertEquals(View.VISIBLE to "The IDs do not match", mismatch.visibility to mismatch.text.toString())

        // 0104 leads to the login again, 0106 to the puzzle and 0108 to the security-code authentication.
        val refused = listOf(
            Triple("shiro0505" to "Shiro2026pass", "0104", -1),
            Triple("goro0606" to "Goro2026pass", "0106", LoginActivity.TargetScreen.PUZZLE_AUTHENTICATION.ordinal),
            Triple("rokuro0707" to "Rokuro2026pass", "0108", LoginActivity.TargetScreen.SECURITY_CODE_AUTHENTICATION.ordinal)
        )
        // Each triple holds a member's credentials, the expected detail code and the target-screen
        // ordinal that the page's button passes; -1 is the default given to getIntExtra, so 0104
        // leads to a LoginActivity with no target.
        for ((member, code, target) in refused) {
            val login = logIn(member.first, member.second)
            var page: Intent? = null
            idle { page = shadowOf(login).nextStartedActivity; page != null }
            assertEquals(code, page?.getStringExtra("KEY_LS_API_DETAIL_CODE"))
            val error = Robolectric.buildActivity(CommonErrorActivity::class.java, page).setup().get()
            idle()
            MainStandIn.tap(error.findViewById<TextView>(R.id.tvUpper))
            val next = shadowOf(error).nextStartedActivity
            assertEquals(LoginActivity::class.java.name to target, next?.component?.className to next?.getIntExtra("KEY_TARGET_SCREEN", -1))
            // Only the puzzle target is opened, to check that its WebView loads the master's page.
            if (code == "0106") {
                val puzzle = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
                idle()
                assertEquals("https://www.member-card.example/files/puzzle.html", shadowOf(puzzle.findViewById<WebView>(R.id.webViewPuzzle)).lastLoadedUrl)
            }
        }
    }

    @Test
    fun securityCodeRefusesAWrongCodeThenLogsIn() {
        // screen is reassigned because each refusal goes through an error page to a new
        // LoginActivity.
        var screen = throughErrorPage(logIn("rokuro0707", "Rokuro2026pass"), "0108")
        fun enter(code: String): Button {
            val root = (screen.supportFragmentManager.findFragmentById(R.id.frLoginContainer) as SecurityCodeAuthenticationFragment).requireView()
            val keypad = root.findViewById<RecyclerView>(R.id.recycler_view_numbers)
            // An empty code can't be sent.
            assertFalse(root.findViewById<Button>(R.id.btnSubmit).isEnabled)
            // Taps the keypad cell whose label is the digit; single fails if the digit is missing
            // or appears twice among the laid-out cells.
            for (digit in code) MainStandIn.tap((0 until keypad.childCount).map { keypad.getChildAt(it).findViewById<TextView>(R.id.numberText) }.single { it.text == "$digit" })
            return root.findViewById<Button>(R.id.btnSubmit).also { MainStandIn.tap(it) }
        }
        // Not the card's code: the answer is 0108 again, and its page leads back to a new keypad.
        enter("975")
        screen = throughErrorPage(screen, "0108")
        // The card's code, which ends in the tutorial.
        enter("321")
        var next: Intent? = null
        idle { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(TutorialActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun specialLinkCarriesTheReceptionNumberAndTheLoginRegistersThePushToken() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        MainStandIn.tap(top(login).requireView().findViewById(R.id.tvMembershipSpecial))
        // The special page's URL carries the reception number in its rcptn parameter.
        assertTrue(loaded(top(login).requireView()).contains("page=special_gift&rcptn=E0000000001"))
        // hanako0202's login: the stand-in keeps this device's push registration and gives it back with her login.
        logIn("hanako0202", "Hanako2026pass")
        val device = "<uuid>${LocalRepository(login).getDeviceUUID()}</uuid>"
        fun registration() = (URL(System.getProperty(ApiClient.STAND_IN_URL_PROPERTY) + "/API/ls/login_first").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.use { it.write("<login_first_request><user_id>hanako0202</user_id><password>Hanako2026pass</password></login_first_request>".toByteArray()) }
            inputStream.use { it.reader().readText() }
        }
        ApiStandInRule.idleUntil { registration().contains(device) }
        // Asked once more, with the body as the failure message.
        assertTrue(registration(), registration().contains(device))
    }

    @Test
    fun joinQrCodesThenTheReturnFromJoiningOffersTheNetRegistration() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        // A plain Join is no password-change suspension: its page shows no suspension dialog.
        MainStandIn.tap(top(login).requireView().findViewById(R.id.tvJoin))
        // The Join page holds no ExaminationDialog.
        assertTrue(top(login).childFragmentManager.fragments.none { it is ExaminationDialog })
        // No card, then the QR entry: after these taps the container holds the reader, which the
        // next line's cast needs.
        for (id in listOf(R.id.btnNoHaveCard, R.id.clQrCode)) MainStandIn.tap(top(login).requireView().findViewById(id))
        val scanner = top(login) as ReadQRCodeFragment
        // The camera reads an eKYC campaign's code: identity verification starts after its reception number.
        scanner.handleResult(Result("https://www.member-card.example/join_qr?qr=1&c=eKYC&af_adset=S1", null, null, BarcodeFormat.QR_CODE))
        var next: Intent? = null
        idle { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(LiquidEKYCActivity::class.java.name, next?.component?.className)
        // A non-organic campaign's code opens the join page, whose close starts the login again.
        scanner.handleResult(Result("https://www.member-card.example/join_qr?qr=1&af_adset=S2&af_ad=A2", null, null, BarcodeFormat.QR_CODE))
        idle()
        assertTrue(loaded(top(login).requireView()).contains("page=non_organic_join"))
        MainStandIn.tap(top(login).requireView().findViewById(R.id.imgToolbarClose))
        // Closing the page started a new LoginActivity; it is built from that intent and shows the
        // ExaminationDialog, whose upper button opens the net registration page.
        val back = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        idle()
        val dialog = top(back).childFragmentManager.fragments.filterIsInstance<ExaminationDialog>().single()
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnUpper))
        assertTrue(loaded(top(back).requireView()).contains("page=eposnet_join"))
    }

    @Test
    fun qrReaderTurnedWhileTheReceptionNumberIsOnItsWay() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        idle()
        MainStandIn.tap(top(login).requireView().findViewById(R.id.tvJoin))
        for (id in listOf(R.id.btnNoHaveCard, R.id.clQrCode)) MainStandIn.tap(top(login).requireView().findViewById(id))
        val scanner = top(login) as ReadQRCodeFragment
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        // Collects what reaches Rx's global error handler; without a handler, RxJava passes such
        // errors to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler { crashes += it }
        // The reception number's request is held, as a slow network holds it, while the phone turns.
        val onItsWay = CountDownLatch(1)
        val network = Executors.newCachedThreadPool()
        // Every io() task goes to a pool thread that first waits on the latch, so the reception
        // number's request cannot run until countDown.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { work -> network.execute { onItsWay.await(); work.run() } } }
        try {
            scanner.handleResult(Result("https://www.member-card.example/join_qr?qr=1&c=eKYC&af_adset=S1", null, null, BarcodeFormat.QR_CODE))
            // The activity is recreated while the request is still held, as a rotation recreates
            // it.
            controller.recreate()
        } finally {
            // In finally, so the io scheduler is reset and the held tasks are released even if
            // handleResult or recreate throws; the reset comes first, so later work goes to the
            // normal io scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null)
            onItsWay.countDown()
        }
        // The released request now answers after the recreation, and idle lets that answer's
        // handler run.
        idle()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
        // After the recreation, the container still holds the QR reader.
        assertTrue(top(controller.get()) is ReadQRCodeFragment)
    }

    @Test
    fun updateCodeLaterIsRememberedAnd0202OpensTheNetRegistration() {
        // Each triple is a member, a password and the error page's button to tap: tvBelow is the
        // update page's "later" and tvUpper opens 0202's net registration.
        val pages = listOf(Triple("shichiro0808", "Shichiro2026pass", R.id.tvBelow), Triple("hachiro0909", "Hachiro2026pass", R.id.tvUpper))
        for ((member, password, button) in pages) {
            val login = logIn(member, password)
            var page: Intent? = null
            // These pages are started for a result, so the intent is read from
            // nextStartedActivityForResult.
            idle { page = shadowOf(login).nextStartedActivityForResult?.intent; page != null }
            val error = Robolectric.buildActivity(CommonErrorActivity::class.java, page).setup().get()
            idle()
            MainStandIn.tap(error.findViewById(button))
            // Hands the page's result back to the login screen, since Robolectric does not deliver
            // it by itself.
            shadowOf(login).receiveResult(page, shadowOf(error).resultCode, shadowOf(error).resultIntent)
            idle()
            val opened = shadowOf(login).nextStartedActivity
            if (button == R.id.tvBelow) {
                // "Later" sets the optional-update ignore flag in local storage.
                assertTrue(LocalRepository(login).getOptionalUpdateIgnoreFlag())
            } else {
                assertEquals(EPOSWebViewActivity::class.java.name, opened?.component?.className)
                assertTrue(opened!!.getStringExtra("KEY_WEB_VIEW_FROM_API").orEmpty().contains("page=eposnet_join"))
            }
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
