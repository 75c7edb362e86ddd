/*
 * An RxJava Consumer that casts each emitted item to a non-null Boolean. It hands that Boolean to
 * LocalRepository.onMenuSaved together with the counter refs, target counts, repository, startup
 * data and result subject fixed at construction.
 */
package jp.co.minetro.epossupportapp.data.source

import io.reactivex.functions.Consumer
import io.reactivex.subjects.SingleSubject

import jp.co.minetro.epossupportapp.data.model.CommonStartupData

import kotlin.jvm.internal.Ref

class StartupSaveAlternateConsumer(
    val firstRef: Ref.ObjectRef<Int>,
    val firstCount: Int,
    val secondRef: Ref.ObjectRef<Int>,
    val secondCount: Int,
    val localRepository: LocalRepository,
    val commonStartupData: CommonStartupData,
    val callback: SingleSubject<Boolean>
) : Consumer<Any> {
    override fun accept(t: Any?) {
        LocalRepository.onMenuSaved(firstRef, firstCount, secondRef, secondCount, localRepository, commonStartupData, callback, t as Boolean)
    }
}
