/*
 * Saves two photos on a diary entry, reads them back through LorleVioDetailRepository in the same
 * order, then sends an update that keeps only the second photo and expects a success code.
 */
package app.dalmemex

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** Viewing the photos of a diary entry: the viewer shows the photos saved on the entry and sends the removal of one. */
@RunWith(RobolectricTestRunner::class)
class LorleVioImagesStandInTest {

    @Test
    fun viewerShowsTheEntryPhotosAndRemovesOne() {
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val entry = StandInSession.openDiaryEntry(local, "R0002")
        entry.imageList = mutableListOf(LorleVioImg("p1.jpg"), LorleVioImg("p2.jpg"))
        // The viewer reads from the local repository, so the entry must be saved before it is
        // built.
        local.saveLorlevioDetailLocal(entry)

        val viewer = LorleVioDetailRepository(local, EposRepository())
        assertEquals(listOf("p1.jpg", "p2.jpg"), viewer.getImageList())

        val response = viewer.updateLorleVio(
            LorlevioDataChangeType.UPDATE.value, "R0002", "0", viewer.getCommentList(), viewer.getImageList().drop(1)
        )!!.blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
    }
}
