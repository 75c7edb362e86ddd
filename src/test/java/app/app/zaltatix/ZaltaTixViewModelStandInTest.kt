/*
 * Runs ZaltaTixViewModel against the API that ApiStandInRule starts once for the class. The test
 * checks how one variable-cost answer becomes the page's items: an Upper item with the total, a
 * single BottomHeader for the usage place, and BottomPaymentAmount rows whose usage dates are
 * listed.
 */
package app.app.zaltatix

import app.zaltatix.ZaltaTixViewModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItem
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Household budget, variable costs of the next payment: the view model the variable-cost page uses. */
@RunWith(RobolectricTestRunner::class)
class ZaltaTixViewModelStandInTest {

    @Test
    fun variableCostsAreListedByPlaceWithEachUse() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login()

        val viewModel = ZaltaTixViewModel(local, DorveLinHoldRepository())
        // blockingGet waits on the test thread, so the items read below are filled only after the
        // answer has arrived.
        val response = viewModel.requestZaltaTixListWithoutHistory("20270127", "1", viewModel.selectedTab).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = viewModel.getZaltaTixItems()
        // The first item is cast to Upper. Any other first item fails with a ClassCastException
        // rather than an assertion message.
        assertEquals("3200", (items[0] as ZaltaTixItem.Upper).response?.variableTotalAmount)
        val place = items.filterIsInstance<ZaltaTixItem.BottomHeader>().single().usagePlace
        assertEquals("Book Store" to "3200", place.usagePlaceName to place.paymentAmount)
        assertEquals(listOf("20261203"), items.filterIsInstance<ZaltaTixItem.BottomPaymentAmount>().map { it.detailInfo.usageDate })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
