package app.ekyc3;

public final class FinishChecker {
    public final ChipVerifier holder;
    public final VideoDownloader lock;

    public FinishChecker(ChipVerifier holder, VideoDownloader lock) {
        this.holder = holder;
        this.lock = lock;
    }

    /**
     * Does nothing while a primary handler is set. Otherwise it may start the download and then
     * always calls advanceState.
     */
    public final void finish() {
        if (holder.state.primaryHandler != null) return;

        // On phase 1 without session info, start the download while its state is still 0.
        if (holder.state.phase == 1 && holder.state.sessionInfo == null) {
            boolean started;
            // Only the read of the download state is synchronized.
            synchronized (lock) {
                started = lock.state == 0;
            }
            if (started) {
                lock.startDownload();
            }
        }

        // Proceed to the next step.
        holder.state.advanceState();
    }
}
