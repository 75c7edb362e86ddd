package app.ekyc3;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List that starts with size 10, one FaceDetectResult per slot.
 */
public final class SlotList extends ArrayList {

    public SlotList() {
        super(10);
        FaceDetectResult[] slots = new FaceDetectResult[10];
        Arrays.setAll(slots, slot -> new FaceDetectResult());
        this.addAll(Arrays.asList(slots));
    }


}
