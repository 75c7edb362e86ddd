package app.housedetail

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.FixedCostItem
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Household budget, fixed costs of the next payment: the view model the fixed-cost page uses. */
@RunWith(RobolectricTestRunner::class)
class FixedCostViewModelStandInTest {

    @Test
    fun fixedCostsAreListedByCategoryWithEachPlaceAndAmount() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login()

        val viewModel = FixedCostViewModel(DorveLinHoldRepository(), local)
        // The payment date goes in as a yyyyMMdd string, and blockingGet waits until the view
        // model has the answer.
        val response = viewModel.requestFutureFixCostList("20270127").blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        // The items are the rows the view model built from the answer, in page order.
        val items = viewModel.getItems()
        // The summary row must come first; the cast throws if any other row leads.
        val upper = items.first() as FixedCostItem.Upper
        // The total of 9600 equals the amount of the single place below, and one month back from
        // 20270127 gives 2026-12-27, which crosses into the previous year.
        assertEquals("9600", upper.response?.fixedTotalAmount)
        // The usage period shown is the month before the payment date.
        assertEquals("2026-12-27", upper.usageDate)
        // single() also requires exactly one category header, so a second category would fail
        // here.
        val header = items.filterIsInstance<FixedCostItem.MiddleHeader>().single()
        assertEquals("Food" to "1", header.recurringInfo.categoryName to header.fixFlag)
        val place = items.filterIsInstance<FixedCostItem.MiddleDetailInfo>().single().usagePlace
        assertEquals("Supermarket" to "9600", place.usagePlaceName to place.paymentAmount)
        // The add-payment row carries its own button label.
        assertEquals("Add", items.filterIsInstance<FixedCostItem.MiddleAddPayment>().single().buttonName)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
