/*
 * Handles the result of an asynchronous processing step for a CaptureSequencer. An error is mapped
 * to an error type, reported to the screen navigator and tracked with outcome 1. A success takes
 * one of three paths. It may store the document result and mark input complete. It may report the
 * most relevant quality error, store the parsed group-2 items and track outcome 0 with the codes.
 * Otherwise it schedules a verify-start action.
 */
package app.ekyc3;

import java.util.List;
import java.util.Objects;

public final class ProcessCallback implements ErrorResultCallback {
    public final CaptureSequencer owner;

    public ProcessCallback(CaptureSequencer captureSequencer) {
        this.owner = captureSequencer;
    }

    @Override // app.ekyc3.ErrorResultCallback
    public final void onError(Throwable th) {
        Objects.toString(th);
        // The cast requires th to be an Exception. Any other Throwable fails here with
        // ClassCastException.
        this.owner.screenNavigator.onError(ErrorMapper.toErrorType((Exception) th), th);
        CaptureSequencer captureSequencer = this.owner;
        VerificationFlowState verificationFlowState = captureSequencer.screenNavigator.state;
        captureSequencer.trackEvent(verificationFlowState.reader, verificationFlowState.camera, 1, null);
    }

    @Override // app.ekyc3.ErrorResultCallback
    public final void onSuccess(Object obj) {
        DocumentQualityError error;
        CodeFlagHolder codeFlagHolder = (CodeFlagHolder) obj;
        // hasValueOne takes precedence over any codes present in flags.other.
        if (codeFlagHolder.hasValueOne()) {
            CaptureSequencer captureSequencer = this.owner;
            ResultHolder3 resultHolder3 = captureSequencer.repository;
            DocumentResult documentResult = codeFlagHolder.flags;
            resultHolder3.values.fragment = documentResult;
            captureSequencer.screenNavigator.state.isInputComplete = true;
            return;
        }
        String[] codes = codeFlagHolder.flags.other;
        // Groups are checked in priority order: GROUP1, then GROUP2, then GROUP3, falling back to
        // UNEXPECTED. From GROUP3 only the first item is reported.
        if (codes.length > 0) {
            for (String code : codes) {
            }
            ItemGroupMap groupedErrors = new ItemGroupMap(codes);
            PageGroup pageGroup = PageGroup.GROUP1;
            if (groupedErrors.containsKey(pageGroup)) {
                error = ScanCheckUtil.selectFrontCheck((List) groupedErrors.get(pageGroup));
            } else {
                PageGroup pageGroup2 = PageGroup.GROUP2;
                if (groupedErrors.containsKey(pageGroup2)) {
                    error = ScanCheckUtil.selectOvCheck((List) groupedErrors.get(pageGroup2));
                } else {
                    PageGroup pageGroup3 = PageGroup.GROUP3;
                    error = groupedErrors.containsKey(pageGroup3) ? (DocumentQualityError) ((List) groupedErrors.get(pageGroup3)).get(0) : DocumentQualityError.UNEXPECTED;
                }
            }
            // Group-2 items are parsed and stored as the resultHandler whichever group supplied
            // the reported error.
            ItemParser parse = ItemParser.parse(groupedErrors.getGroup2Items());
            this.owner.screenNavigator.onStatus(error.reason);
            CaptureSequencer captureSequencer = this.owner;
            VerificationFlowState verificationFlowState = captureSequencer.screenNavigator.state;
            verificationFlowState.resultHandler = parse;
            captureSequencer.trackEvent(verificationFlowState.reader, verificationFlowState.camera, 0, codes);
            return;
        }
        // Reached only when the flag is unset and no codes are present. The verify step then
        // starts after a 1000 ms delay.
        this.owner.captureArea.onProgress(new VerifyStartAction(this), 1000L);
    }
}
