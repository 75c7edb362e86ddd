package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Document photo checks: a diagonal shot passes only at the best level 3, other shots also at 2;
 * levels are reported inverted (1..3 -> 3..1); the card rect is taken relative to the trim frame.
 */
public class CardQualityAnalyzerTest {

    @Test
    public void acceptanceDependsOnPose() {
        assertTrue(CardQualityAnalyzer.isAcceptable(3, true));
        assertFalse(CardQualityAnalyzer.isAcceptable(2, true));
        assertTrue(CardQualityAnalyzer.isAcceptable(2, false));
        assertFalse(CardQualityAnalyzer.isAcceptable(1, false));
    }

    @Test
    public void levelsAreReportedInverted() {
        assertEquals(3, CardQualityAnalyzer.toResultCode(1));
        assertEquals(2, CardQualityAnalyzer.toResultCode(2));
        assertEquals(1, CardQualityAnalyzer.toResultCode(3));
    }

    @Test
    public void cardRectIsScaledRelativeToTrimFrame() {
        FrameRect rect = CardQualityAnalyzer.scaleRect(2f, new FrameRect(10, 20, 300, 200), new FrameRect(30, 50, 100, 60));
        assertEquals(40, rect.left);
        assertEquals(60, rect.top);
        assertEquals(200, rect.width);
        assertEquals(120, rect.height);
    }
}
