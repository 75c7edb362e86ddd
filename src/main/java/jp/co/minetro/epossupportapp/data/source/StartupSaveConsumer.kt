package jp.co.minetro.epossupportapp.data.source

import fd.c_2

import jp.co.minetro.epossupportapp.data.model.CommonStartupData

import kotlin.jvm.internal.o_2

import rc.f_2

class StartupSaveConsumer(
    val firstRef: o_2<*>,
    val secondRef: o_2<*>,
    val firstCount: Int,
    val secondCount: Int,
    val localRepository: LocalRepository,
    val commonStartupData: CommonStartupData,
    val callback: c_2
) : f_2<Any> {
    /**
     * The argument must be a Boolean. A null or any other type makes the cast throw before
     * onBadgeSaved runs.
     */
    override fun accept(t: Any?) {
        LocalRepository.onBadgeSaved(firstRef, secondRef, firstCount, secondCount, localRepository, commonStartupData, callback, t as Boolean)
    }
}
