package jp.co.minetro.epossupportapp.data.source

import fd.c_2

import jp.co.minetro.epossupportapp.data.model.CommonStartupData

import kotlin.jvm.internal.o_2

import rc.f_2

/**
 * Parameter order interleaves refs and counts, unlike StartupSaveConsumer, and matches the
 * argument order of onMenuSaved.
 */
class StartupSaveAlternateConsumer(
    val firstRef: o_2<*>,
    val firstCount: Int,
    val secondRef: o_2<*>,
    val secondCount: Int,
    val localRepository: LocalRepository,
    val commonStartupData: CommonStartupData,
    val callback: c_2
) : f_2<Any> {
    /**
     * A null or non-Boolean argument makes the cast throw before onMenuSaved runs.
     */
    override fun accept(t: Any?) {
        LocalRepository.onMenuSaved(firstRef, firstCount, secondRef, secondCount, localRepository, commonStartupData, callback, t as Boolean)
    }
}
