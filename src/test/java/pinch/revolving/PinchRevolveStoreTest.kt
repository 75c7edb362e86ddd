package pinch.revolving

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The revolving simulation keeps at most six months and scales every bar to the largest month. */
@RunWith(RobolectricTestRunner::class)
class PinchRevolveStoreTest {

    private fun month(change: String?, unchangeable: String?) =
        SimulatedPaymentInfo().apply { pmtChangeAmt = change; pmtUnchangeableAmt = unchangeable }

    @Test
    fun keepsSixMonthsAndTakesTheLargestTotalOverAllMonths() {
        val store = PinchRevolveStore(LocalRepository(ApplicationProvider.getApplicationContext()), PinchRepository())
        val months = (1..7).map { month("100", "200") } + month("1000", "abc")

        store.updateSimulatedPayments(months)

        assertEquals(6, store.simulatedPayments.size)
        // the eighth month (1000 + unparsable) is dropped from the list but still sets the scale
        store.simulatedPayments.forEach { assertEquals(1000f, it.largestData, 0f) }
    }
}
