/*
 * Tracks where a document-reading session stands and moves it forward one step per advanceState
 * call. The integer phase goes through StateUtils.ordinal, and each ordinal from 0 to 6 leads to
 * the next phase value, some only after a flag is set. In ordinal 2, each document type keeps its
 * own step field. advanceState moves that step until currentState reports an end, and only then
 * changes the phase. A non-null primaryHandler freezes everything.
 */
package app.ekyc3;

import java.io.Serializable;
import java.util.Objects;

/**
 * 読み取りフローの状態を保持し、フェーズの遷移を判定する。
 */
public final class SessionStateMachine {
    public final Placeholder logger = HttpClientFactory.createClient();

    /**
     * Cleared each time an early step is allowed to advance, so every early step needs it raised
     * anew.
     */
    public boolean pending = false;
    public int phase = 1;
    public boolean canStartCapture = false;
    public boolean canResume = false;
    /**
     * Lets second and third explanation steps advance, and while it is false they stay put.
     */
    public boolean captureDuringFlag = false;

    public int retryCount = 1;
    public ErrorResult2 failure = null;
    public ChipVerifyResult verifyResult;
    public DocumentRequest sessionInfo;
    public String sessionId;

    public int step = 1;
    public boolean isFinalized = false;
    public boolean isUploading = false;
    public boolean isCancelled = false;
    public boolean isPaused = false;

    /**
     * Each document type has its own step field, starting at its enum's START, and currentState
     * picks which one is live.
     */
    public ChipResult initialState = ChipFlowPhase.START;
    public ChipResult secondState = ChipReadingStep3.START;
    public ChipResult captureState = ChipFlowStep2.START;
    public ChipResult finalState = ChipFlowStep.START;

    public DocumentType request;
    public ComplyStep camera;
    public CardCaptureState timer = new CardCaptureState();

    public boolean hasResult = false;
    public boolean isVerified = false;
    public boolean isClosed = false;
    /**
     * While this is set, advanceState returns at once and no step or phase changes.
     */
    public ErrorResult2 primaryHandler;
    public ErrorResult2 secondaryHandler;
    public Serializable payload;

    public final void advanceState() {
        if( null != primaryHandler ) {
            return;
        }
        // Ordinals 1, 4 and 6 pass straight to the phase change, while 0, 3 and 5 wait on
        // canStartCapture, isFinalized and isUploading.
        switch( StateUtils.ordinal( phase ) ) {
            case 0:
                if( !canStartCapture ) {
                    return;
                }
                break;
            case 2:
                // A phase change from ordinal 2 happens only once the live step is an end step.
                // Every path inside this block returns, so one call moves at most one of a step or
                // the phase.
                if( currentState() == null || !currentState().isEnd() ) {
                    // 現在の書類の状態だけを進め、フェーズは変えない
                    ChipResult state = currentState();
                    // Stops on the PIN input step (none is asked for when sessionInfo exists) until
                    // PinInputHandler has stored the PIN in sessionId.
                    if( state == null || state.canSkipPin( sessionInfo != null ) && sessionId == null ) {
                        return;
                    }
                    // Early steps need pending to be true and clear it, so each one needs a fresh
                    // signal to pass.
                    if( state.isEarlyStep() ) {
                        if( !pending ) {
                            return;
                        }
                        pending = false;
                    }
                    // request must be set before this point. Ordinal 0 moves initialState, 1 moves
                    // secondState, and 2 and 19 move finalState or captureState; any other type
                    // leaves every step unchanged.
                    switch( request.ordinal() ) {
                        case 0:
                            if( state.isSecondOrThirdExplanation() ) {
                                if( captureDuringFlag ) {
                                    initialState = state.next();
                                }
                            } else {
                                initialState = state.next();
                            }
                            Objects.toString( initialState );
                            return;
                        case 1:
                            if( state.isSecondOrThirdExplanation() ) {
                                if( captureDuringFlag ) {
                                    secondState = state.next();
                                }
                            } else {
                                secondState = state.next();
                            }
                            Objects.toString( secondState );
                            return;
                        case 2:
                        case 19:
                            DocumentRequest si = sessionInfo;
                            // With a chip-enabled request, ordinals 2 and 19 use finalState;
                            // otherwise they use captureState, which alone has the timer handling
                            // below.
                            if( ( si != null ) && si.useChip ) {
                                if( state.isSecondOrThirdExplanation() ) {
                                    if( captureDuringFlag ) {
                                        finalState = state.next();
                                    }
                                } else {
                                    finalState = state.next();
                                }
                                Objects.toString( finalState );
                                return;
                            }
                            // During CAPTURE_DURING, timer statuses 7, 8 and 10 freeze everything.
                            // Status 12 advances the state. Every other status only calls
                            // timer.advanceFlow().
                            if( captureState == ChipFlowStep2.CAPTURE_DURING ) {
                                int status = StateUtils.ordinal( timer.flowStep );
                                if( status != 7 && status != 8 && status != 10 ) {
                                    if( status == 12 ) {
                                        captureState = state.next();
                                    }
                                    timer.advanceFlow();
                                }
                            } else if( state.isSecondOrThirdExplanation() ) {
                                if( captureDuringFlag ) {
                                    captureState = state.next();
                                }
                            } else {
                                captureState = state.next();
                            }
                            Objects.toString( captureState );
                            return;
                        default:
                            return;
                    }
                }
                break;
            case 3:
                if( !isFinalized ) {
                    return;
                }
                break;
            case 5:
                if( !isUploading ) {
                    return;
                }
                break;
        }
        // Example: a phase whose ordinal is 2 becomes phase value 4, since the table maps ordinal
        // n to n + 2.
        int g = phase;
        int nextPhase = 0;
        switch( StateUtils.ordinal( g ) ) {
            case 0:
                nextPhase = 2;
                break;
            case 1:
                nextPhase = 3;
                break;
            case 2:
                nextPhase = 4;
                break;
            case 3:
                nextPhase = 5;
                break;
            case 4:
                nextPhase = 6;
                break;
            case 5:
                nextPhase = 7;
                break;
            case 6:
                nextPhase = 8;
                break;
            // An ordinal outside 0..6 throws IllegalStateException naming the phase through
            // StateNames2.
            default:
                throw new IllegalStateException( "Unexpected value: ".concat( StateNames2.nameOf( g ) ) );
        }
        phase = nextPhase;
    }

    /**
     * Returns the live step field only while the phase ordinal is 2. It returns null otherwise, or
     * for a request type other than 0, 1, 2 and 19. Example: request ordinal 19 with
     * sessionInfo.useChip false returns captureState.
     */
    public final ChipResult currentState() {
        if( StateUtils.ordinal( phase ) == 2 ) {
            switch( request.ordinal() ) {
                case 0:
                    return initialState;
                case 1:
                    return secondState;
                case 2:
                case 19:
                    DocumentRequest si = sessionInfo;
                    if( ( si != null ) && si.useChip ) {
                        return finalState;
                    } else {
                        return captureState;
                    }
            }
        }
        return null;
    }
}
