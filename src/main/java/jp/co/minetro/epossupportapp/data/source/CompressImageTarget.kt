package jp.co.minetro.epossupportapp.data.source

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import java.io.File

import l3.c_2

import m3.b_2

import rc.f_2

// Saves the loaded bitmap to the cache and hands files over the upload size limit back to compressImage.
class CompressImageTarget(
        private val result: fd.c_2<File>,
        private val repository: LocalRepository) : c_2<Bitmap>() {

    /**
     * The bitmap is never stored in this target, so there is nothing to release when the load is
     * cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // The error drawable is dropped; callers only receive a bare Throwable with no cause
        // attached.
        result.onError(Throwable())
    }

    override fun onResourceReady(resource: Bitmap, transition: b_2<in Bitmap>?) {
        try {
            repository.saveFileToCacheDir(resource)
                    .s(
                            f_2 {
                                // Only files strictly larger than maxSizeUpload bytes are
                                // recompressed; a file exactly at the limit, e.g. 1000 of 1000, is
                                // passed on unchanged.
                                if (it.length() > repository.maxSizeUpload) {
                                    repository.compressImage(result, it)
                                } else result.a(it)
                            },
                            f_2 {
                                // Reported as the same bare Throwable as a failed load, so callers
                                // cannot tell the two failures apart.
                                result.onError(Throwable())
                            }
                    )
        } catch (ex: Exception) {
            // Exceptions thrown while starting the save also end as a bare Throwable, so this
            // callback does not throw.
            result.onError(Throwable())
        }
    }
}
