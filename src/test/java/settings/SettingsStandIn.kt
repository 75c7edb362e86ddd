package settings

import android.os.Looper
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** The API stand-in (stubs/server), started once per run, Firebase as the built app has it, answers delivered at once. */
object SettingsStandIn {
    fun prepare() {
        ApiStandInRule.start()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        ApiStandInRule.prepare(withFirebase = true)
    }

    /** Waits for a Single that finishes on the main looper (a Play services task inside), running that looper meanwhile. */
    fun <T> await(single: Single<T>): T {
        var result: T? = null
        var error: Throwable? = null
        single.subscribe({ result = it }, { error = it })
        repeat(600) {
            if (result != null) return result!!
            error?.let { throw it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("no answer")
    }
}
