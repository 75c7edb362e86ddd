/*
 * Declares a card guessing game: starting and ending a session through remote calls that return
 * Single, drawing weighted card values for each step, rolling a round's outcome, choosing a higher
 * or lower follow-up card, and exposing a subject that reports loading state.
 */
package app.cardgame

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.GameEndResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameStartResponse

interface CardGame {

    fun buildCardPool(gameStep: Int): String

    fun startGame(): Single<GameStartResponse>

    /**
     * Returns null when no successful start is held.
     */
    fun endGame(
        rankOrder: Int,
        bettingPhase: Int,
        penaltyMultiplier: Boolean,
    ): Single<GameEndResponse>?


    fun judgeResult(
        cardValue: String,
        gameStep: Int,
        penaltyMultiplier: Boolean,
    ): RoundResult?

    fun getResultSubject(): PublishSubject<Boolean>

    fun decideChoice(isLastRound: Boolean, gameResult: RoundResult): GuessChoice

    fun getTypeCard(typeWithout: String = ""): String

    fun isGameAvailable(): Boolean

    fun getAdjacentCard(cardVal: String, cardType: GuessChoice): String

    fun isGameMenuRead(): Boolean
}
