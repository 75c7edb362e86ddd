package app.lorlevio

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.LorleVioCommentMaxSize
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorlevioMetaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** Comment editing of a diary entry: the entry's comment is offered, its length is checked, and the edit is sent. */
@RunWith(RobolectricTestRunner::class)
class LorleVioCommentStandInTest {

    @Test
    fun commentOfTheSelectedEntryIsCheckedAndSent() {
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        StandInSession.openDiaryEntry(local, "R0001")
        local.saveCommonStartupData(CommonStartupData(generalMenuMaster = GeneralStartupMenuReadMasterResponse().apply {
            lorlevio = LorlevioMetaData().apply { lorleVioComment = LorleVioCommentMaxSize(StartUpDetail(readValue = "30")) }
        }))
        val editing = LorleVioDataSourceImpl(local, EposRepository())

        assertEquals("A good book", editing.getLorlevioDetailLocal().comments?.single()?.comment)
        assertFalse(editing.isCommentTooLong("A good book, read twice"))
        assertTrue(editing.isCommentTooLong("x".repeat(31)))
        assertTrue(editing.isCommentTooLong("\u3042".repeat(11)))

        val loading = editing.loadingSubject.test()
        val response = editing.updateLorleVio(
            LorlevioDataChangeType.UPDATE.value, "R0001", "1", listOf("A good book, read twice"), listOf()
        )!!.blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        loading.assertValues(true, false)
    }
}
