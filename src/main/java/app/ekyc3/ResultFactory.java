package app.ekyc3;

public abstract class ResultFactory {
    /**
     * The load timings, size and the container's token are packed into an EventTiming tagged with
     * page.
     */
    public static IndexedItem create(int page, long loadStartTime, long loadFinishTime, long showStartTime, int loadInfoSize, TokenHolder contentContainer) {
        EventTiming info = new EventTiming(loadStartTime, loadFinishTime, showStartTime, loadInfoSize, contentContainer.value);
        return new IndexedItem(page, info);
    }
}
