/*
 * The same shape as StartupSaveAlternateConsumer, but it routes to LocalRepository.onBadgeSaved.
 * Its constructor takes both refs before both counts. The emitted item must be a non-null Boolean,
 * or the cast throws.
 */
package jp.co.minetro.epossupportapp.data.source

import io.reactivex.functions.Consumer
import io.reactivex.subjects.SingleSubject

import jp.co.minetro.epossupportapp.data.model.CommonStartupData

import kotlin.jvm.internal.Ref

class StartupSaveConsumer(
    val firstRef: Ref.ObjectRef<Int>,
    val secondRef: Ref.ObjectRef<Int>,
    val firstCount: Int,
    val secondCount: Int,
    val localRepository: LocalRepository,
    val commonStartupData: CommonStartupData,
    val callback: SingleSubject<Boolean>
) : Consumer<Any> {
    override fun accept(t: Any?) {
        LocalRepository.onBadgeSaved(firstRef, secondRef, firstCount, secondCount, localRepository, commonStartupData, callback, t as Boolean)
    }
}
