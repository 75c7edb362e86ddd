package app.points

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** The points screen shows the member's point balance from the stand-in's point info. */
@RunWith(RobolectricTestRunner::class)
class PointGaugeStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun pointBalanceOfTheMemberIsTheFirstRow() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val repository = PointGaugeRepository(StandInSession.login(ApplicationProvider.getApplicationContext()), EposRepository())
        val loading = repository.fetchGaugeDisplayChecked().test()

        val response = repository.fetchSettingPointInfo().blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        repository.cacheSettingPointInfo(response)

        assertEquals(listOf(PointItem.CurrentPoint("1520")), repository.getPointItems())
        loading.assertValues(true, false)
    }
}
