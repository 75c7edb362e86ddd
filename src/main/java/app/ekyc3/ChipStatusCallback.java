package app.ekyc3;

/**
 * Sets the owner's status to 3 on completion and to 4 on error.
 */
public final class ChipStatusCallback implements CompletionCallback {

    public final StatusOwner owner;

    public ChipStatusCallback(StatusOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable throwable) {
        // An error sets status 4.
        this.owner.parent.state.status = 4;
    }

    @Override
    public final void onComplete() {
        // Completion sets status 3.
        this.owner.parent.state.status = 3;
    }

}
