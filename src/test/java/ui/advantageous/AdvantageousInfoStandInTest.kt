package ui.advantageous

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** The deals screen loads its first page from the stand-in and keeps the cursor for the next page. */
@RunWith(RobolectricTestRunner::class)
class AdvantageousInfoStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun firstPageFillsTheListAndSetsThePagingCursor() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val repository = AdvantageousInfoRepositoryImpl(local, EposRepository())
        val login = local.getLoginInfo()

        val response = repository.fetchAdvantageousInfo(
            local.getDeviceUUID(), login.sessionId!!, login.scrambledCustomerNum!!, repository.nextInfoDate, repository.nextInfoId
        ).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals(listOf("OT01", "OT02"), repository.advantageousInfos.map { it.id })
        assertEquals("https://www.member-card.example/files/otoku/01.html", repository.advantageousInfos[0].url)
        assertEquals("20261210", repository.nextInfoDate)
        assertEquals("OT02", repository.nextInfoId)
        assertTrue(repository.shouldLoadMore(1))
        assertFalse(repository.shouldLoadMore(0))
    }
}
