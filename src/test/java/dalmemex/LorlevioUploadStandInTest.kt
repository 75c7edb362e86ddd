package dalmemex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quest.StandInSession
import java.io.File

/** Adding a photo to the opened diary entry: the image the picker hands in is scaled, encoded, sent and read back. */
@RunWith(RobolectricTestRunner::class)
class LorlevioUploadStandInTest {

    @Test
    fun pickedImageIsEncodedAndSentForTheOpenedEntry() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val local = StandInSession.login(context)
        StandInSession.openDiaryEntry(local, "R0002")
        val upload = LorlevioUploadPresenter(local, EposRepository())
        val loading = upload.observeLoading().test()
        // the picker's result: a photo of the camera roll, selected as the screen's grid selects it
        val picked = File(context.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        upload.images.add(LorlevioImage(picked.path, 1))

        // Glide decodes off the main thread and hands the bitmap over on it
        val processed = upload.fetchImages().test()
        for (i in 1..300) {
            if (processed.valueCount() + processed.errorCount() > 0) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val images = processed.assertNoErrors().values().single()
        val response = upload.uploadImages(images).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals("R0002", upload.localDetail.recNumber)
        val sent = upload.requestedPermissions.single()
        assertNotNull(Base64.decode(sent, Base64.NO_WRAP).let { BitmapFactory.decodeByteArray(it, 0, it.size) })
        loading.awaitCount(2).assertValues(true, false)
        // the entry read anew from the stand-in carries the photo
        assertEquals(listOf(sent), StandInSession.openDiaryEntry(local, "R0002").imageList?.map { it.image })
    }
}
