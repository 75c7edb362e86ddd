package quest

import android.content.Context
import app.util.CryptoConfig
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import standin.ApiStandInRule

/** The API stand-in (standin.ApiStandInRule), started once per test run, and a member logged in through the app's own login. */
object StandInSession {
    /** Logs member m1 in and stores its session as the login screens do; answers are delivered at once. */
    fun login(context: Context): LocalRepository {
        ApiStandInRule.start()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        return ApiStandInRule.login()
    }

    /** The diary entry of the stand-in's list, stored as the one the user opened (as the list screen does). */
    fun openDiaryEntry(local: LocalRepository, recNumber: String): LorleVioDetailInfo {
        val entry = EposRepository().getLorleVioDetail(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261217", "1", "0")
            .blockingGet().lorleVioDetailList!!.first { it.recNumber == recNumber }
        local.saveLorlevioDetailLocal(entry)
        return entry
    }
}
