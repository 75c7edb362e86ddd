package app.ekyc3;

/**
 * Frame counts that end each colour of the flash sequence. The counter runs on through the three
 * colours, so they end at 3 (cyan, step 2), 6 (black, step 3) and 9 (random, step 4), the counts
 * at which the presenter keeps one frame per colour. Other steps throw NullPointerException.
 */
public abstract class FlashFrameCounts {

    public static int requiredCount(int step) {
        switch (step) {
            case 2:
                return 3;
            case 3:
                return 6;
            case 4:
                return 9;
            default:
                throw null;
        }
    }
}
