package app.ekyc3;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List that starts with size 10.
 */
public final class SlotList extends ArrayList {

    public SlotList() {
        super(10);
        FaceDetectResult[] slots = new FaceDetectResult[10];
        // Arrays.fill puts the same FaceDetectResult instance in all ten slots.
        Arrays.fill(slots, new FaceDetectResult());
        this.addAll(Arrays.asList(slots));
    }


}
