/*
 * Checks a verification request and marks the tracker's state as initialized. startVerification
 * runs only in mode 1: it checks that any target data decodes as Base64, sets the start step of
 * the chip or reading flow, then checks the JPKI method and the private key. Each failure records
 * an ErrorCode on the tracker and calls the session's onReady; success stores the request and the
 * local-check choice and calls onFinish.
 */
package app.ekyc3;

import android.util.Base64;

import asia.liquidinc.ekyc.repackage.BareException;
import asia.liquidinc.ekyc.repackage.ChipMessageException;

public final class VerificationTask implements Marker {
    public final VerificationRequest request;
    public final ScanSession context;
    public final StepStateTracker tracker;
    public final ConfigHolder4 configHolder;
    public final boolean flag;

    public VerificationTask(VerificationRequest request, ScanSession context, StepStateTracker tracker, ConfigHolder4 configHolder, boolean flag) {
        this.request = request;
        this.context = context;
        this.tracker = tracker;
        this.configHolder = configHolder;
        this.flag = flag;
    }

    public final void startVerification(boolean useLocalCheck) {
        // Any other mode returns without reporting anything to the session.
        if (tracker.state.mode != 1) return;

        String targetData = request.data;
        if (targetData != null && !targetData.isEmpty()) {
            try {
                // Flag 2 is Base64.NO_WRAP. Malformed input throws IllegalArgumentException, and a
                // decode to zero bytes throws the same exception, so both lead to one error code.
                if (Base64.decode(targetData, 2).length == 0) {
                    throw new IllegalArgumentException("TargetData is not BASE64 encoded (result length == 0)");
                }
            } catch (IllegalArgumentException e) {
                tracker.onStart(ErrorCode.INVALID_ARGUMENT_BASE64_TARGET_DATA);
                context.config.onReady();
                return;
            }
        }

        // These step fields are written before the checks below and stay set when a check fails.
        tracker.state.chipFlow = flag;
        Enum flowStep;
        CaptureStep captureStep;
        if (flag) {
            ChipFlowStage stage = ChipFlowStage.START;
            flowStep = stage;
            captureStep = stage;
        } else {
            ChipReadingStep2 stage = ChipReadingStep2.START;
            flowStep = stage;
            captureStep = stage;
        }
        tracker.state.state = flowStep;
        tracker.state.currentStep = captureStep;

        try {
            // Lets the undeclared ChipMessageException from checkJpkiMethod be caught below
            if (false) {
                throw (ChipMessageException) null;
            }
            checkJpkiMethod();
            // The request is stored before the certificate check, so a missing key leaves it set
            // while initialized stays false.
            tracker.state.verificationRequest = request;
            checkCertificate();
            tracker.state.localCheck = useLocalCheck;
            tracker.state.initialized = true;
            context.config.onFinish();
        } catch (ChipMessageException e) {
            tracker.onStart(ErrorCode.INVALID_FUNCTION_ARGUMENT);
            context.config.onReady();
        } catch (BareException e) {
            tracker.onStart(ErrorCode.FACE_JPKI_NOT_READY);
            context.config.onReady();
        }
    }

    public final void checkJpkiMethod() {
        try {
            int methodType = request.toNativeMethod();
            DocumentType docType = DocumentType.MY_NUMBER_CARD;
            KeyedValue handler = null;
            // Method type 0 throws NullPointerException, which startVerification does not catch,
            // and neither does it catch the IllegalStateException below.
            if (methodType == 0) {
                throw null;
            }
            // Method type 1 selects WA and type 2 selects WA_FACE_JPKI; e.g. type 2 gives index 1,
            // so WA_FACE_JPKI.
            int methodIndex = methodType - 1;
            DocumentType2 method;
            if (methodIndex != 0) {
                if (methodIndex != 1) {
                    throw new IllegalStateException("Unexpected value: ".concat(Codes.toName(methodType)));
                }
                method = DocumentType2.WA_FACE_JPKI;
            } else {
                method = DocumentType2.WA;
            }
            try {
                // A lookup that throws IllegalArgumentException is treated as no handler.
                handler = HandlerLookup.find(method, docType);
            } catch (IllegalArgumentException ignored) {}

            // Only a handler whose nested value is 3 accepts the method for MY_NUMBER_CARD.
            if (handler == null || handler.value.value != 3) {
                throw new ChipMessageException("invalid verification method jpki : " +
                        Codes.toName(methodType) + ", document type : " + docType);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    void checkCertificate() throws BareException {
        // The method type decides whether a key is needed. When it is, only a config that is
        // present with its flag set can supply one, and a null key throws BareException.
        boolean needsCert = Codes.toBoolean(request.toNativeMethod());
        if (!needsCert) return;

        String privateKey = null;
        StringFlagPair pair = configHolder.config;
        if (pair != null && pair.flag) {
            privateKey = pair.value;
        }

        if (privateKey == null) {
            throw new BareException();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
