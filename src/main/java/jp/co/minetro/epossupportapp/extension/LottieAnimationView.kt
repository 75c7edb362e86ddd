/*
 * Loads Lottie compositions from JSON files on local storage and can jump the view to its last
 * frame. The file path comes from getUriQuestAnimation for the given name and resource type.
 */
package jp.co.minetro.epossupportapp.extension

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

import jp.co.minetro.epossupportapp.data.model.QuestAnimationResource

fun LottieAnimationView.loadAnimationFromLocal(imageType: QuestAnimationResource, name: String) {
    val path = context.getUriQuestAnimation(name, imageType)
    val file = File(path)
    // If the file is missing, the view is left unchanged.
    if (file.exists()) {
        val bufInputStream = BufferedInputStream(FileInputStream(path), 2048)
        // Parsing runs through a task, and the composition is applied only when the listener
        // fires. The null cache key means the result is not cached.
        LottieCompositionFactory.fromJsonInputStream(bufInputStream, null).addListener {
            this.setComposition(it)
        }
    }
}

fun LottieAnimationView.showEndAnimation() {
    // Progress 1 is the final frame of the animation.
    this.progress = 1f
}

fun LottieAnimationView.loadFromLocalAndWithoutAnimation(imageType: QuestAnimationResource, name: String) {
    loadAnimationFromLocal(imageType, name)
    // This is called right after the load has been requested, not from the listener that applies
    // the composition.
    showEndAnimation()
}
