package app.ekyc3;

import java.util.Objects;

public final class StateStepper {
    public final StepStateTracker holder;
    public final VideoDownloader lock;

    public StateStepper(StepStateTracker holder, VideoDownloader lock) {
        this.holder = holder;
        this.lock = lock;
    }

    /**
     * Moves holder.state.mode forward one stage when the current step's gate allows it. Nothing
     * changes while a request is pending.
     */
    public final void advance() {
        if (holder.state.request != null) return;

        // On step 1 without cancellation, start the download while its state is still 0.
        if (holder.state.mode == 1 && !holder.state.cancelled) {
            boolean started;
            // Only the read of lock.state is synchronized. startDownload is called outside the
            // monitor.
            synchronized (lock) {
                started = lock.state == 0;
            }
            if (started) {
                lock.startDownload();
            }
        }

        // Checked again after the download block, so a request present at this point still stops
        // the advance.
        if (holder.state.request != null) return;

        // Each case is a gate. Returning here leaves the step unchanged until a later call.
        switch (StateUtils.ordinal(holder.state.mode)) {
            case 0:
                if (!holder.state.pending) return;
                break;
            case 2:
                // An inactive card state only updates the current value; the step does not advance.
                if (holder.state.getCardState() == null || !holder.state.getCardState().isActive()) {
                    CaptureStep cardState = holder.state.getCardState();
                    if (cardState == null) return;

                    // A ready card with no label yet keeps waiting.
                    if (cardState.isReady() && holder.state.label == null) return;

                    // An enabled card needs the active flag. The flag is cleared here, so one
                    // confirmation is used only once.
                    if (cardState.isEnabled()) {
                        if (!holder.state.active) return;
                        holder.state.active = false;
                    }

                    // A cancelled card goes back to its previous step only while the finished flag is set.
                    if (cardState.isCancelled()) {
                        if (holder.state.finished) {
                            holder.state.currentStep = cardState.previousStep();
                        }
                    } else {
                        holder.state.currentStep = cardState.previousStep();
                    }
                    Objects.toString(holder.state.currentStep);
                    holder.state.logger.getClass();
                    return;
                }
                break;
            case 3:
                if (!holder.state.locked) return;
                break;
            case 5:
                if (!holder.state.verified) return;
                break;
            default:
                break;
        }

        int nextStep;
        int currentStep = holder.state.mode;
        // A toIndex result n sets the step to n + 2. For example, 0 gives 2 and 6 gives 8. Any
        // other index throws.
        switch (StateUtils.ordinal(currentStep)) {
            case 0: nextStep = 2; break;
            case 1: nextStep = 3; break;
            case 2: nextStep = 4; break;
            case 3: nextStep = 5; break;
            case 4: nextStep = 6; break;
            case 5: nextStep = 7; break;
            case 6: nextStep = 8; break;
            default:
                throw new IllegalStateException("Unexpected value: ".concat(StateNames.stateName(currentStep)));
        }

        holder.state.mode = nextStep;
        holder.state.logger.getClass();
    }
}
