package app.ekyc3;

public abstract class SharedState2 {

    /**
     * Static, so one value is shared across the whole process.
     */
    public static FlowStateListener sharedConfig;

}
