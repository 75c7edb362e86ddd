/*
 * Tracks card capture progress as a raw flow step, the latest detection status and a count of
 * consecutive detections. advanceFlow moves the step forward using the index from
 * StateUtils.ordinal, and setDetectionStatus keeps stableCounter in step with each new status. The
 * query methods read these fields; toString prints them for logs.
 */
package app.ekyc3;

public final class CardCaptureState {
    /**
     * Steps are raw ints; StateUtils.ordinal turns a step into the index the switches use.
     */
    public int flowStep = 1;
    public int detectionStatus;
    public int stableCounter = 0;
    public boolean isActive = true;

    /**
     * Steps whose index is 2 or 5 are held in place. For other indexes, index n becomes step n+2
     * (index 0 gives 2, index 10 gives 12), and indexes 11 and 12 both become 13. Any other index
     * throws IllegalStateException.
     */
    public final void advanceFlow() {
        int index = StateUtils.ordinal(this.flowStep);
        if (index == 2 || index == 5) {
            return;
        }
        int nextStep;
        int step = this.flowStep;
        int stepIndex = StateUtils.ordinal(step);
        switch (stepIndex) {
            case 0:
                nextStep = 2;
                break;
            case 1:
                nextStep = 3;
                break;
            case 2:
                nextStep = 4;
                break;
            case 3:
                nextStep = 5;
                break;
            case 4:
                nextStep = 6;
                break;
            case 5:
                nextStep = 7;
                break;
            case 6:
                nextStep = 8;
                break;
            case 7:
                nextStep = 9;
                break;
            case 8:
                nextStep = 10;
                break;
            case 9:
                nextStep = 11;
                break;
            case 10:
                nextStep = 12;
                break;
            case 11:
            case 12:
                nextStep = 13;
                break;
            default:
                throw new IllegalStateException("Unexpected value: ".concat(CardFlowNames.stateName(step)));
        }
        this.flowStep = nextStep;
    }

    public final void setDetectionStatus(int status) {
        int previousStatus = this.detectionStatus;
        this.detectionStatus = status;
        // The counter grows only when both the previous and the new status are 1; any other pair
        // resets it to 0. Starting from the default status 0, statuses 1, 1, 1 leave it at 2, and
        // a following 0 resets it.
        if (previousStatus != 1 || status != 1) {
            this.stableCounter = 0;
        } else {
            this.stableCounter++;
        }
    }

    public final boolean isDetected() {
        return this.detectionStatus == 1;
    }

    /**
     * This compares the raw step with 3, not its index, unlike advanceFlow and isCaptureComplete.
     */
    public final boolean isAwaitingCapture() {
        return this.flowStep == 3;
    }

    public final boolean isCaptureComplete() {
        int stepIndex = StateUtils.ordinal(this.flowStep);
        // Capture counts as complete only at indexes 7 and 8.
        if (stepIndex == 7 || stepIndex == 8) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return super.toString() + "\n cardCaptureFlow: " + CardFlowNames.stateName(this.flowStep) + "\n cardDetectionStatus: " + DetectionStatus.codeName(this.detectionStatus) + "\n stableCounter: " + this.stableCounter;
    }
}
