/*
 * Implements TutorialDataSource by forwarding each of its three calls to a
 * TutorialRemoteDataSource, with arguments unchanged and in order, and returning that Single
 * untouched. It keeps no state besides the remote source.
 */
package jp.co.minetro.epossupportapp.data.source

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.datasource.TutorialDataSource
import jp.co.minetro.epossupportapp.data.source.remote.TutorialRemoteDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse

class TutorialRepository : TutorialDataSource {

    /**
     * Built eagerly with the repository, unlike the lazy remote source in PinchRepository, so
     * every instance creates its remote source up front.
     */
    private val tutorialRemoteDataSource: TutorialRemoteDataSource = TutorialRemoteDataSource()

    override fun updateMeyasu(
        uuid: String,
        loginSessionId: String,
        meyasuAmt1: String,
        meyasuAmt2: String?
    ): Single<UpdateMeyasuResponse> {
        return tutorialRemoteDataSource.updateMeyasu(
            uuid,
            loginSessionId,
            meyasuAmt1,
            meyasuAmt2
        )
    }

    override fun getMeyasuInfo(uuid: String, loginSessionId: String): Single<MeyasuInfoResponse> {
        return tutorialRemoteDataSource.getMeyasuInfo(
            uuid,
            loginSessionId
        )
    }

    /**
     * deviceToken and both flags are nullable and are forwarded as null when absent.
     * AppDataSource.syncDeviceInfo, by contrast, requires all of them non-null and adds two more
     * flags.
     */
    override fun syncDeviceInfo(
        uuid: String,
        scrambledCustNum: String,
        deviceToken: String?,
        meyasuNotifFlg: String?,
        realtimeUseNotifFlg: String?
    ): Single<SyncDeviceInfoResponse> {
        return tutorialRemoteDataSource.syncDeviceInfo(
            uuid,
            scrambledCustNum,
            deviceToken,
            meyasuNotifFlg,
            realtimeUseNotifFlg
        )
    }
}
