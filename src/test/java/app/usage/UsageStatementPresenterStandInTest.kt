package app.usage

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Usage statement of one month: the presenter the statement page uses, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class UsageStatementPresenterStandInTest {

    @Test
    fun statementOfTheMonthListsEachCardUseWithItsAmount() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login()

        val presenter = UsageStatementPresenter(EposRepository(), local)
        val response = presenter.fetchUsageHistory("20270127", null).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = presenter.getUsageItems()
        // The cast fails the test if the first item is not the upper header.
        val upper = items.first() as UsageStatementItem.UpperHeader
        assertEquals("20270127", upper.response.pmtDate)
        assertEquals("12800", upper.response.pmtTotalAmt)
        // single() also fails when there is no filter row or more than one.
        assertEquals(UsageStatementBottomFilter.SHOPPING,
            items.filterIsInstance<UsageStatementItem.FilterCondition>().single().filterType)
        val uses = items.filterIsInstance<UsageStatementItem.BottomHeader>().map { it.cardUsageInfo }
        // Amounts stay as the answer's plain strings, and the list compare means the uses must
        // come in this order.
        assertEquals(listOf("Book Store" to "3200", "Supermarket" to "9600"), uses.map { it.affstrName to it.pmtAmt })
        assertEquals(listOf("20261203", "20261210"), uses.map { it.cardUseDate })
    }

    /**
     * start() runs once, before any test of the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
