/*
 * When run, copies the target's data into the flow state's label, but only if that data is
 * non-null and the state has no request yet. Otherwise the label keeps its value.
 */
package app.ekyc3;

public final class NameUpdateTask implements VoidCallback {
    public final ReadingFlowController owner;
    public final DocumentTarget info;

    public NameUpdateTask( ReadingFlowController owner, DocumentTarget info ) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onEvent() {
        String keys = info.targetData;
        if( keys != null) {
            FlowState2 state = owner.reader.storage.config.state;
            if( null == state.request ) {
                state.label = keys;
            }
        }
    }
}
