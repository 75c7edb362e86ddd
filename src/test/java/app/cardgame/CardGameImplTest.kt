/*
 * Checks the two steps of CardGameImpl that a round uses. decideChoice turns a boolean and a
 * RoundResult into a GuessChoice, and getAdjacentCard picks a rank from the order in ranks on the
 * chosen side of the shown rank. For DRAW it returns the shown rank itself.
 */
package app.cardgame

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The next card lies on the side the round's result calls for: above the shown card for HIGH, below it for LOW. */
@RunWith(RobolectricTestRunner::class)
class CardGameImplTest {

    /**
     * Sides are judged by index in this list, not by the numbers in the strings, so "1" sits above
     * "13" and below "14".
     */
    private val ranks = listOf("2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "1", "14")

    /**
     * The ApiService is a dynamic proxy whose every call returns null, so building the game needs
     * no server.
     */
    private val game = CardGameImpl(
        EposRepository(Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> null } as ApiService),
        LocalRepository(ApplicationProvider.getApplicationContext()),
    )

    @Test
    fun nextCardFollowsTheHighLowJudgement() {
        // With true, a WIN gives HIGH and a LOSS gives LOW; with false both flip; a DRAW gives
        // DRAW either way.
        assertEquals(GuessChoice.HIGH, game.decideChoice(true, RoundResult.WIN))
        assertEquals(GuessChoice.LOW, game.decideChoice(true, RoundResult.LOSS))
        assertEquals(GuessChoice.HIGH, game.decideChoice(false, RoundResult.LOSS))
        assertEquals(GuessChoice.LOW, game.decideChoice(false, RoundResult.WIN))
        assertEquals(GuessChoice.DRAW, game.decideChoice(true, RoundResult.DRAW))
        repeat(200) {
            // 1 + it % 12 only picks indexes 1 to 12, so every shown rank has one above and one
            // below it; over 200 runs indexes 1 to 8 come up 17 times and 9 to 12 come up 16
            // times.
            val shown = ranks[1 + it % (ranks.size - 2)]
            assertTrue(ranks.indexOf(game.getAdjacentCard(shown, GuessChoice.HIGH)) > ranks.indexOf(shown))
            assertTrue(ranks.indexOf(game.getAdjacentCard(shown, GuessChoice.LOW)) < ranks.indexOf(shown))
            assertEquals(shown, game.getAdjacentCard(shown, GuessChoice.DRAW))
        }
    }
}
