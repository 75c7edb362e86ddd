package dalmemex

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** Adding photos to the opened diary entry: the images the picker hands in are sent, in their picked order. */
@RunWith(RobolectricTestRunner::class)
class LorlevioUploadStandInTest {

    @Test
    fun pickedImagesAreSentForTheOpenedEntry() {
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        StandInSession.openDiaryEntry(local, "R0002")
        val upload = LorlevioUploadPresenter(local, EposRepository())
        val loading = upload.observeLoading().test()

        val response = upload.uploadImages(listOf(LorlevioImage("second-image", 2), LorlevioImage("first-image", 1))).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals("R0002", upload.localDetail.recNumber)
        assertEquals(listOf("first-image", "second-image"), upload.requestedPermissions)
        loading.assertValues(false)
    }
}
