package app.ekyc3;

/**
 * Passes the document's PIN to the presenter's PIN helper. For a My Number card
 * it also stores whether the card PIN is used (1) or not (2).
 */
public final class PinInputHandler implements VoidCallback {

    /** Owner of the PIN helper. */
    public final CardReadPresenter pinState;

    /** Document data holding the PIN. */
    public final DocumentTarget inputData;

    public PinInputHandler(CardReadPresenter pinState, DocumentTarget inputData) {
        this.pinState = pinState;
        this.inputData = inputData;
    }

    @Override
    public final void onEvent() {
        // When the document carries no PIN, this handler does nothing.
        if (this.inputData.targetData != null) {
            // Acquire the PIN helper from the presenter hub
            ResultPair3 helper = this.pinState.hub.pinHelper;
            String result = this.inputData.targetData;
            helper.getClass();
            if (result == null) {
                throw new IllegalArgumentException("[FAIL] pin input data is null");
            }
            SessionStateMachine xhr = helper.result.state;
            // The PIN is only stored while no handler is set
            if (xhr.primaryHandler == null) {
                // The PIN text is stored in sessionId only while primaryHandler is null. Otherwise
                // it is dropped.
                xhr.sessionId = result;
                // The PIN mode (index) is set only for MY_NUMBER_CARD; other document types leave it unchanged.
                // The cast relies on those documents being MyNumberCardRequest.
                if (this.inputData.documentType == DocumentType.MY_NUMBER_CARD) {
                    MyNumberCardRequest myNumberRequest = (MyNumberCardRequest) this.inputData;
                    helper.source.index = myNumberRequest.useCardPin ? 1 : 2;
                }
            }
        }
    }
}
