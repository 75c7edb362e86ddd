/*
 * Callbacks a reading view implements to receive lifecycle events, progress, stage and guide
 * changes, read and verification results, errors and navigation from the flow.
 */
package app.ekyc3;

public interface KycViewCallbacks {

    void onStart();

    void onPause();

    void onResume();

    void onClose();

    void onCancel3();

    void onFinished2();

    void onReset();

    void onRetry();

    void onProgress(int progress);

    void onStateChanged(ChipGuideStep2 state);

    void onAction(ChipReadingStep chipStage);

    void onSelect(CardType cardType);

    void onDocumentRead(ReadState readState);

    void onVerificationResult(ErrorType2 result);

    void onOptions(ChipStepInfo info);

    void onFailure(DocumentInfo info);

    void onBack();

    void onEvent(ChipReadError error);

    void onNext();

    void onFrame(ChipGuideStep guideType);

    void onReadingStarted();

    void onReleased();

    void setUpViews();
}
