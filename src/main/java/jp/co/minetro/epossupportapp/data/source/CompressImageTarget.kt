/*
 * Glide target that turns a loaded bitmap into a cached file and reports the outcome through a
 * SingleSubject shared with the caller. The bitmap goes through the repository's
 * saveFileToCacheDir. The same subject is either completed here or passed on to compressImage, so
 * the caller keeps one subscription either way. Every failure path signals a bare Throwable and
 * drops the original cause.
 */
package jp.co.minetro.epossupportapp.data.source

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import java.io.File

import com.bumptech.glide.request.target.CustomTarget

import com.bumptech.glide.request.transition.Transition

import io.reactivex.functions.Consumer
import io.reactivex.subjects.SingleSubject

// Saves the loaded bitmap to the cache and hands files over the upload size limit back to compressImage.
class CompressImageTarget(
        private val result: SingleSubject<File>,
        private val repository: LocalRepository) : CustomTarget<Bitmap>() {

    /**
     * Left empty because this target keeps no reference to the bitmap that would need releasing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        result.onError(Throwable())
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            repository.saveFileToCacheDir(resource)
                    .subscribe(
                            Consumer {
                                // A file exactly at getMaxSizeUpload counts as small enough and
                                // completes the subject here.
                                if (it.length() > repository.getMaxSizeUpload()) {
                                    repository.compressImage(result, it)
                                } else result.onSuccess(it)
                            },
                            Consumer {
                                result.onError(Throwable())
                            }
                    )
        } catch (ex: Exception) {
            // Catches exceptions thrown synchronously while saving or subscribing.
            result.onError(Throwable())
        }
    }
}
