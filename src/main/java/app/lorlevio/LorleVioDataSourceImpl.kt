/*
 * Sends epolog updates through EposRepository with the stored device UUID and session ID, and
 * reports progress on loadingSubject. Comment limits come from the general menu master in
 * LocalRepository's startup data, and detail info and the session ID are stored and read back
 * through the same repository.
 */
package app.lorlevio

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.text.Charsets
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread

class LorleVioDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) : LorleVioDataSource {

    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    private fun onUpdateStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onUpdateFinished() {
        loadingSubject.onNext(false)
    }

    override fun updateLorleVio(
        lorleVioUpdateDiv: String,
        recNumber: String,
        heartFlag: String,
        lorleVioCommentList: List<String>,
        lorleVioImgList: List<String>
    ): Single<LorleVioUpdateResponse>? {
        // Without a stored session ID nothing is sent and the caller receives null; with one,
        // loadingSubject gets true on subscribe and false in doFinally, whatever the outcome.
        val sessionId = localRepository.getLoginInfo().sessionId
        sessionId?.let {
            return eposRepository.updateLorleVio(
                localRepository.getDeviceUUID(),
                it,
                lorleVioUpdateDiv,
                recNumber,
                heartFlag,
                lorleVioCommentList,
                lorleVioImgList
            )
                .observeOnUiThread()
                .doOnSubscribe { onUpdateStarted(it) }
                .doFinally { onUpdateFinished() }
        } ?: return null

    }

    /**
     * Returns the limit as raw text, giving "" when any link in the chain is missing, unlike
     * isCommentTooLong, which falls back to "0".
     */
    override fun getCommentMaxSize(): String {
        return localRepository.getCommonStartupData()
            .generalMenuMaster?.lorlevio?.lorleVioComment?.commentMaxSize?.readValue ?: ""
    }

    /**
     * Counts UTF-8 bytes, not characters: "あいう" is 9 bytes, so with a limit of "8" it is too long.
     * A missing limit becomes 0, making any non-empty comment too long, and a non-numeric limit
     * makes parseInt throw NumberFormatException.
     */
    override fun isCommentTooLong(comment: String): Boolean {
        val lorleVioCommentByteSize = comment.toByteArray(Charsets.UTF_8).size
        val maxByteSize =
            Integer.parseInt(
                localRepository.getCommonStartupData()
                    .generalMenuMaster?.lorlevio?.lorleVioComment?.commentMaxSize?.readValue ?: "0"
            )
        return lorleVioCommentByteSize > maxByteSize
    }

    override fun getLorlevioDetailLocal(): LorlevioDetailLocal {
        return localRepository.getLorlevioDetailLocal()
    }

    override fun saveLorlevioDetailLocal(lorleVioDetailInfo: LorleVioDetailInfo?) {
        localRepository.saveLorlevioDetailLocal(lorleVioDetailInfo)
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }
}
