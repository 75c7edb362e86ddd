/*
 * Declares calls that fetch and update meyasu amounts by uuid and login session id, with the
 * second amount optional. It also exposes a Boolean subject that the implementation uses as a busy
 * flag.
 */
package data.tutorial

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse

interface MeyasuRepository {
    fun getMeyasuInfo(
        uuid: String,
        loginSessionId: String
    ): Single<MeyasuInfoResponse>

    fun updateMeyasu(
        uuid: String,
        loginSessionId: String,
        meyasuAmt1: String,
        meyasuAmt2: String?
    ): Single<UpdateMeyasuResponse>

    fun getTutorialStatus(): BehaviorSubject<Boolean>
}
