/*
 * Runs a card guessing game against a remote repository. startGame fetches per-card rate tables
 * and caches them; after that, buildCardPool draws a weighted card value, judgeResult rolls that
 * card's outcome, decideChoice and getAdjacentCard pick the next card, and endGame reports the
 * points earned. The cached start response and rate list are shared state, so judgeResult,
 * buildCardPool and endGame only give results after a successful start. Both remote calls push
 * true to one subject when subscribed and false when they finish.
 */
package app.cardgame

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.GameRateInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GameEndResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameStartResponse
import kotlin.random.Random

class CardGameImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) : CardGame {

    companion object {
        /**
         * Ranks in low-to-high order; getAdjacentCard indexes by this order, and the first and
         * last entries mark the edge cards whose low or high rates get zeroed.
         */
        private val CARD_RANK_VALUES = listOf("2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "1", "14")
        private val CARD_SUIT_VALUES = listOf("s", "d", "h", "c")
    }

    /**
     * One loading flag shared by the start and end calls; as a PublishSubject it only reaches
     * observers subscribed before each emission.
     */
    private val gameStartSubject: PublishSubject<Boolean> = PublishSubject.create()
    private var gameStartResponse: GameStartResponse? = null
    /**
     * Replaced wholesale on each successful start; clearEdgeCardRateMin later mutates these
     * entries in place.
     */
    private val examRateInfos: MutableList<GameRateInfo> = arrayListOf()

    private val paternList: MutableList<String> = arrayListOf()

    private fun handleStartResponse(result: GameStartResponse) {
        // Failed results keep the previous response and rates.
        if (result.resultCode == ApiResultStatus.SUCCESS.code) {
            this.examRateInfos.clear()
            gameStartResponse = result
            result.gameRateInfoList?.let {
                this.examRateInfos.addAll(it)
            }
        }
    }

    /**
     * No card sits below the lowest rank, so its low rates become zero; likewise the highest rank
     * loses its high rates. The change persists in the cached entry.
     */
    private fun clearEdgeCardRateMin(examRateInfo: GameRateInfo) {
        if (examRateInfo.gameCardVal == CARD_RANK_VALUES.first()) {
            examRateInfo.game1WinRateLow = "0"
            examRateInfo.game2WinRateLow = "0"
            examRateInfo.game3WinRateLow = "0"
        }

        if (examRateInfo.gameCardVal == CARD_RANK_VALUES.last()) {
            examRateInfo.game1WinRateHigh = "0"
            examRateInfo.game2WinRateHigh = "0"
            examRateInfo.game3WinRateHigh = "0"
        }
    }

    /**
     * Rolls a number from 0 to total minus one and splits that range into bands: draw, then high,
     * then low. Example: draw 10, high 60, low 30 and roll 5 gives DRAW; roll 40 lands in the high
     * band and gives LOSS (WIN with penaltyMultiplier); roll 80 gives WIN (LOSS with
     * penaltyMultiplier).
     */
    private fun judgeCardResult(match: String?, win: String?, lose: String?, penaltyMultiplier: Boolean): RoundResult? {
        if (match == null || win == null || lose == null) {
            return null
        }
        val total = match.toInt() + win.toInt() + lose.toInt()
        // All-zero rates count as a loss, which also keeps nextInt from receiving a zero bound.
        if (total == 0) {
            return RoundResult.LOSS
        }
        // Both win rates at 100 always win
        if (win.toInt() == 100 && win.toInt() == lose.toInt()) {
            return RoundResult.WIN
        }
        val rateByTotal = Random.nextInt(total)
        val winBound = match.toInt() + win.toInt()
        if (rateByTotal >= 0 && rateByTotal < match.toInt()) {
            return RoundResult.DRAW
        }
        if (match.toInt() <= rateByTotal && rateByTotal < winBound) {
            return if (penaltyMultiplier) RoundResult.WIN else RoundResult.LOSS
        } else {
            return if (penaltyMultiplier) RoundResult.LOSS else RoundResult.WIN
        }
    }

    private fun hideEndLoading() {
        this.gameStartSubject.onNext(false)
    }

    /**
     * Each card value appears as many times as its rate for the step, and steps past 3 use the
     * step-3 rate. Example: a rate of 3 for "5" and 1 for "9" gives [5,5,5,9], so "5" comes up
     * three times in four. With no rates cached, the pool is empty and random throws
     * NoSuchElementException.
     */
    override fun buildCardPool(gameStep: Int): String {
        paternList.clear()
        examRateInfos.forEach { info ->
            val by = when (gameStep) {
                1 -> info.game1CardRate
                2 -> info.game2CardRate
                3 -> info.game3CardRate
                else -> info.game3CardRate
            }
            by?.toInt()?.let { freq ->
                repeat(freq) {
                    info.gameCardVal?.let { v -> paternList.add(v) }
                }
            }
        }
        return paternList.random(Random)
    }

    override fun getResultSubject(): PublishSubject<Boolean> = gameStartSubject

    /**
     * Sets loading to true on subscribe and caches the rates on success; loading goes back to
     * false on success, error or disposal.
     */
    override fun startGame(): Single<GameStartResponse> {
        return eposRepository.startGame(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: ""
        )
            .doOnSubscribe { doStartLoading(it) }
            .doOnSuccess { handleStartResponse(it) }
            .doFinally { hideStartLoading() }
    }

    override fun endGame(
        rankOrder: Int,
        bettingPhase: Int,
        penaltyMultiplier: Boolean,
    ): Single<GameEndResponse>? {
        // Stays null until a successful start has been cached.
        return gameStartResponse?.let { startResp ->
            val awardPoint = when (bettingPhase) {
                1 -> {
                    startResp.winPoint1st?.toInt()
                }

                2 -> {
                    (startResp.winPoint1st?.toInt() ?: 0) + (startResp.winPoint2nd?.toInt() ?: 0)
                }

                3 -> {
                    (startResp.winPoint1st?.toInt() ?: 0)
                        .plus((startResp.winPoint2nd?.toInt() ?: 0))
                        .plus(startResp.winPoint3rd?.toInt() ?: 0)
                }

                else -> 0
            } ?: 0
            val sendPoint = if (penaltyMultiplier) 0 else awardPoint
            eposRepository.endGame(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                startResp.gameStartDate ?: "",
                rankOrder.toString(),
                bettingPhase.toString(),
                sendPoint.toString()
            ).doOnSubscribe { doEndLoading(it) }
                .doFinally { hideEndLoading() }
        }
    }

    override fun judgeResult(
        cardValue: String,
        gameStep: Int,
        penaltyMultiplier: Boolean,
    ): RoundResult? {
        // Only the first entry with this value is used; an unknown value returns null.
        val matchingRateInfo = examRateInfos.firstOrNull {
            it.gameCardVal == cardValue
        }

        matchingRateInfo?.let { item ->
            clearEdgeCardRateMin(item)

            // Steps beyond 3 reuse the step-3 rates.
            return when (gameStep) {
                1 -> judgeCardResult(
                    item.game1DrawRate, item.game1WinRateHigh,
                    item.game1WinRateLow,
                    penaltyMultiplier
                )

                2 -> judgeCardResult(
                    item.game2DrawRate, item.game2WinRateHigh,
                    item.game2WinRateLow,
                    penaltyMultiplier
                )

                3 -> judgeCardResult(
                    item.game3DrawRate, item.game3WinRateHigh,
                    item.game3WinRateLow,
                    penaltyMultiplier
                )

                else -> judgeCardResult(
                    item.game3DrawRate, item.game3WinRateHigh,
                    item.game3WinRateLow,
                    penaltyMultiplier
                )
            }
        } ?: return null
    }

    override fun isGameAvailable(): Boolean {
        val homeScreenInfo = localRepository.commonInfo.homeScreenInfo
        // A missing home screen info counts as unavailable.
        return homeScreenInfo?.gameAvailableFlag == "0"
    }

    /**
     * Picks a random rank strictly above or below cardVal in CARD_RANK_VALUES, and DRAW returns it
     * unchanged. The range must be non-empty, so HIGH needs a card before the last rank and LOW a
     * card after the first, or nextInt throws.
     */
    override fun getAdjacentCard(cardVal: String, cardType: GuessChoice): String {
        val rawIndex = CARD_RANK_VALUES.indexOf(cardVal)
        return when (cardType) {
            GuessChoice.HIGH -> {
                CARD_RANK_VALUES[Random.nextInt(rawIndex + 1, CARD_RANK_VALUES.size)]
            }

            GuessChoice.LOW -> {
                CARD_RANK_VALUES[Random.nextInt(0, rawIndex)]
            }

            else -> cardVal
        }
    }

    override fun isGameMenuRead(): Boolean = localRepository.findReadFlagByMenuId(MenuContainer.GAME.value)

    /**
     * An empty argument picks any of the four suits; otherwise the pick is a suit that differs
     * from the argument.
     */
    override fun getTypeCard(typeWithout: String): String {
        return if (typeWithout.isNotEmpty()) {
            CARD_SUIT_VALUES.filter {
                it != typeWithout
            }.random(Random)
        } else {
            CARD_SUIT_VALUES.random(Random)
        }
    }

    /**
     * A win on the last round or a loss on an earlier round maps to HIGH; the opposite cases map
     * to LOW, and a draw maps to DRAW.
     */
    override fun decideChoice(isLastRound: Boolean, gameResult: RoundResult): GuessChoice {
        return when {
            gameResult == RoundResult.DRAW -> GuessChoice.DRAW
            isLastRound && gameResult == RoundResult.WIN || !isLastRound && gameResult == RoundResult.LOSS -> GuessChoice.HIGH
            else -> GuessChoice.LOW
        }
    }

    private fun doStartLoading(disposable: Disposable?) {
        this.gameStartSubject.onNext(true)
    }

    private fun doEndLoading(disposable: Disposable?) {
        this.gameStartSubject.onNext(true)
    }

    private fun hideStartLoading() {
        this.gameStartSubject.onNext(false)
    }
}
