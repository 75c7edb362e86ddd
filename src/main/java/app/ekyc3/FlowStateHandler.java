/*
 * Ends the active and waiting phases of the shared flow state when the card step reaches its last
 * stage. This applies only to the document type with ordinal 1: chip flows stop at ChipFlowStage
 * ordinal 2, and other flows at ChipReadingStep2 ordinal 3.
 */
package app.ekyc3;

public final class FlowStateHandler {

    public final StepStateTracker state;
    public final Placeholder logger = HttpClientFactory.createClient();

    public FlowStateHandler(StepStateTracker stateHolder) {
        this.state = stateHolder;
    }

    public final void handleState() {
        FlowState2 flowState = this.state.state;
        // With no card step, the mode is only read and nothing changes.
        if (flowState.getCardState() == null) {
            StateUtils.ordinal(flowState.mode);
            return;
        }
        DocumentType type = flowState.getMyNumberType();
        // For any other document type, the state is left unchanged.
        if (type.ordinal() != 1) {
            Placeholder placeholder = this.logger;
            type.toString();
            placeholder.getClass();
        } else if (flowState.chipFlow) {
            if (((ChipFlowStage) flowState.getCardState()).ordinal() == 2) {
                flowState.active = false;
                flowState.waiting = false;
            }
        } else if (((ChipReadingStep2) flowState.getCardState()).ordinal() == 3) {
            flowState.active = false;
            flowState.waiting = false;
        }
    }
}
