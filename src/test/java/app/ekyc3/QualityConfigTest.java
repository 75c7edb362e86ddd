package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import p1.SelfieLevel;
import results.MatchLevel;
import results.ScanResult;

/**
 * Verification result quality: the selfie-to-document score gives HIGH from 388, MIDDLE from 332,
 * LOW below; the motion score is SAME from 388; nothing is reported unless result code 1 or 2 came
 * back, and a part is left out when the server marked it invalid.
 */
public class QualityConfigTest {

    private static FragmentHolder holder(int[] codes, int idDoc, boolean idDocValid, int motion, boolean motionValid) {
        FragmentHolder holder = new FragmentHolder();
        holder.fragment = new DocumentResult(codes, idDoc, idDocValid, motion, motionValid, Boolean.TRUE, null, null, null);
        return holder;
    }

    @Test
    public void scoresMapToLevels() {
        ScanResult high = new QualityConfig(holder(new int[]{1}, 388, true, 388, true)).buildResult();
        assertEquals(SelfieLevel.HIGH, high.selfieIdDocResult.level);
        assertEquals(MatchLevel.SAME, high.selfieMotionResult.level);
        assertTrue(high.selfiePassiveResult.value);

        ScanResult middle = new QualityConfig(holder(new int[]{2}, 332, true, 387, true)).buildResult();
        assertEquals(SelfieLevel.MIDDLE, middle.selfieIdDocResult.level);
        assertEquals(MatchLevel.NOT_EQUAL, middle.selfieMotionResult.level);

        assertEquals(SelfieLevel.LOW, new QualityConfig(holder(new int[]{1}, 331, true, 0, true)).buildResult().selfieIdDocResult.level);
    }

    @Test
    public void withoutCodeOneOrTwoOrWhenInvalidNothingIsReported() {
        ScanResult none = new QualityConfig(holder(new int[]{3}, 400, true, 400, true)).buildResult();
        assertNull(none.selfieIdDocResult);
        assertNull(none.selfieMotionResult);
        assertNull(none.selfiePassiveResult);

        ScanResult invalid = new QualityConfig(holder(new int[]{1}, 400, false, 400, false)).buildResult();
        assertNull(invalid.selfieIdDocResult);
        assertNull(invalid.selfieMotionResult);
    }
}
