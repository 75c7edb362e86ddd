package app.ekyc3;

/**
 * Scan state shared by the capture helpers of one presenter graph: the slots where the presenter
 * registers itself (ServiceLocator4's setters); the capture controller calls back through
 * documentInfo.
 */
public final class SessionState2 {
    public CaptureStepCallbacks documentInfo;
    public ScanCallbacks progressListener;
    public CardReadPresenter resultPresenter;
    public CardReadPresenter frontPresenter;
    public CardReadPresenter backPresenter;
}
