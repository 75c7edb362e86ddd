/*
 * Sends a one-time password through EposRepository, using the stored device UUID and session ID
 * plus the given ID, and reports progress on a loading subject. Subscribing emits true. A success
 * response stores any returned login session ID. Termination emits false, so each subscription
 * gives observers of getLoadingState a true followed by a false. The guide URL is read from cached
 * startup data and is null if any link in that property chain is null.
 */
package app.borrowreturn4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

/**
 * リポジトリクラス
 */
class BorrowReturnOtpRepository(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
): BorrowReturnOtpDataSource {

    /**
     * ローディング状態.
     */
    private val loadingState = PublishSubject.create<Boolean>()

    /**
     * 借入・返済カテゴリのガイドURLを取得する
     * @return ガイドURL
     */
    override fun getGuideUrl(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

    /**
     * ワンタイムパスワード送信APIを呼出
     *
     * @param otpId ワンタイムパスワード識別ID
     * @return サーバーレスポンス結果
     */
    override fun sendOneTimePassword(
        otpId: String
    ): Single<OtpSendResponse> {
        // A missing session ID is sent as an empty string and the call still goes ahead.
        // LorleVioDetailRepository.updateLorleVio instead returns null in that case.
        return eposRepository.sendOnetimePassword(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            otpId
        )
            .doOnSubscribe { setLoading(true) }
            .doOnSuccess { saveSessionIdFromResponse(it) }
            .doFinally { setLoading(false) }
    }

    /**
     * ローディング状態取得
     */
    override fun getLoadingState() = loadingState

    /**
     * ローディング状態セット
     */
    private fun setLoading(isLoading: Boolean) {
        // PublishSubject delivers only to current subscribers, so an observer that subscribes
        // after the call has started misses the true value.
        loadingState.onNext(isLoading)
    }

    /**
     * 送信結果が成功でloginSessionIdが返された場合はsessionIdとして保存しておく.
     */
    private fun saveSessionIdFromResponse(response: OtpSendResponse) {
        // Only a success result code stores the session ID. An error response leaves the saved
        // session untouched even if it carries a loginSessionId.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let {
                localRepository.saveSessionId(it)
            }
        }
    }

}
