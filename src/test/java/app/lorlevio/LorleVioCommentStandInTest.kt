package app.lorlevio

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.LorleVioCommentMaxSize
import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorlevioMetaData
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting.CommentEditingActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting.CommentEditingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quest.StandInSession
import java.time.Duration

/**
 * Comment editing of a diary entry, as CommentEditingActivity runs it: the entry's comment is offered, an empty or
 * too long comment gets the screen's message, and an edit is sent to the stand-in, kept for the diary and offered
 * again when the entry is read anew from the stand-in.
 * The requests run on the test thread (io scheduler: trampoline), so nothing races the assertions (the loading
 * flag's doFinally used to run on the io thread after blockingGet had returned).
 */
@RunWith(RobolectricTestRunner::class)
class LorleVioCommentStandInTest {

    /** The app's click throttle and its one-error-dialog flag are JVM-wide: start from a fresh app's values. */
    @Before
    fun freshApp() {
        MainStandIn.freshClickThrottle()
        DialogCommonErrorFragment::class.java.getDeclaredField("isDialogOpen").apply { isAccessible = true }.setBoolean(null, false)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun commentOfTheSelectedEntryIsCheckedAndSent() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        StandInSession.openDiaryEntry(local, "R0001")
        local.saveCommonStartupData(CommonStartupData(generalMenuMaster = GeneralStartupMenuReadMasterResponse().apply {
            lorlevio = LorlevioMetaData().apply { lorleVioComment = LorleVioCommentMaxSize(StartUpDetail(readValue = "30")) }
        }))
        val activity = Robolectric.buildActivity(CommentEditingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<CommentEditingFragment>().single()
        val field = activity.findViewById<EditText>(R.id.etCommentEditing)
        assertEquals("A good book", field.text.toString())

        fun post(text: String) {
            field.setText(text)
            // the screen's buttons ignore taps within 700 ms of the previous one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            MainStandIn.tap(activity.findViewById<android.view.View>(R.id.tvCommentEditingToolbarDone))
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun alert(): String? {
            val dialog = screen.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().single()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            MainStandIn.tap(dialog.requireView().findViewById<android.view.View>(R.id.tvBelow))
            shadowOf(Looper.getMainLooper()).idle()
            return dialog.requireArguments().getString("KEY_MESSAGE_ERROR")
        }
        post("")
        assertEquals(activity.getString(R.string.lorlevioEmptyContentMessage), alert())
        post("\u3042".repeat(11))
        assertEquals(activity.getString(R.string.lorlevioAlertCommentOverMaxSize, "30"), alert())
        post("A good book\nread twice")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("A good book", "read twice"), local.getLorlevioDetailLocal().comments?.map { it.comment })

        // the entry opened again, as the stand-in now answers it: the screen offers the saved comment
        local.saveLorlevioDetailLocal(null)
        StandInSession.openDiaryEntry(local, "R0001")
        val reopened = Robolectric.buildActivity(CommentEditingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("A good book\nread twice", reopened.findViewById<EditText>(R.id.etCommentEditing).text.toString())
    }
}
