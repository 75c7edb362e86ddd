package app.ekyc3;

public abstract class ResultFactory {
    /**
     * The load timings, size and the container's token are packed into a LoadInfo tagged with
     * page.
     */
    public static IndexedItem create(int page, long loadStartTime, long loadFinishTime, long showStartTime, int loadInfoSize, TokenHolder contentContainer) {
        LoadInfo info = new LoadInfo(loadStartTime, loadFinishTime, showStartTime, loadInfoSize, contentContainer.token);
        return new IndexedItem(page, info);
    }
}
