package app.cardgame

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.GameEndResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameStartResponse
import mc.m_2

interface CardGame {

    fun buildCardPool(gameStep: Int): String

    fun startGame(): m_2<GameStartResponse>

    fun endGame(
        rankOrder: Int,
        bettingPhase: Int,
        penaltyMultiplier: Boolean,
    ): m_2<GameEndResponse>?


    fun judgeResult(
        cardValue: String,
        gameStep: Int,
        penaltyMultiplier: Boolean,
    ): RoundResult?

    fun getResultSubject(): b_2<Boolean>

    fun decideChoice(isLastRound: Boolean, gameResult: RoundResult): GuessChoice

    fun getTypeCard(typeWithout: String = ""): String

    fun isGameAvailable(): Boolean

    fun getAdjacentCard(cardVal: String, cardType: GuessChoice): String

    fun isGameMenuRead(): Boolean
}
