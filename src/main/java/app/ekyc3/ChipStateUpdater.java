package app.ekyc3;

import android.app.Activity;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipMyNumberCardView;
import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipMyNumberInputDataView;

/**
 * FILE: ChipStateUpdater.java
 *
 * Shows the card view for the given reading step and records a tracking event
 * when the flow moves to a new step.
 */
public final class ChipStateUpdater implements Runnable {
    public final asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment;
    public final ChipReadingStep4 step;
    public final FlowState2 state;

    public ChipStateUpdater(asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment, ChipReadingStep4 step, FlowState2 state) {
        this.fragment = fragment;
        this.step = step;
        this.state = state;
    }

    /**
     * Only the title update is posted to the UI thread, and only when a host activity exists;
     * everything else runs on the calling thread.
     */
    @Override
    public void run() {
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment = this.fragment;
        ReadInfo title = this.step.title;
        ChipHeaderUpdateTask titleTask = new ChipHeaderUpdateTask(fragment, title);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(titleTask);
        }
        this.fragment.cardView.setVisibility(View.VISIBLE);

        ChipMyNumberCardView cardView = this.fragment.cardView;
        ChipReadingStep4 step = this.step;
        FlowState2 state = this.state;
        cardView.nextButton.setEnabled(true);
        int ordinal = step.ordinal();
        // Ordinals 0, 1 and 2 each show one panel and hide the other two. Any other step leaves
        // panel visibility unchanged.
        if (ordinal == 0) {
            cardView.readGuidelineView.setVisibility(View.VISIBLE);
            cardView.explanationView.setVisibility(View.GONE);
            cardView.inputDataView.setVisibility(View.GONE);
            cardView.readGuidelineView.hideKeyboard();
        } else if (ordinal == 1) {
            cardView.inputDataView.setVisibility(View.VISIBLE);
            cardView.readGuidelineView.setVisibility(View.GONE);
            cardView.explanationView.setVisibility(View.GONE);
            ChipMyNumberInputDataView inputDataView = cardView.inputDataView;
            inputDataView.inputField.setText(state.label);
            View noticeView = inputDataView.forgotPinButton;
            VerificationRequest document = state.verificationRequest;
            // The forgot-PIN link is shown only when the request enables it. A null request hides
            // it.
            noticeView.setVisibility(document != null && document.enabledChipForgotPin ? View.VISIBLE : View.GONE);
            cardView.inputDataView.validateInput();
        } else if (ordinal == 2) {
            cardView.explanationView.setVisibility(View.VISIBLE);
            cardView.readGuidelineView.setVisibility(View.GONE);
            cardView.inputDataView.setVisibility(View.GONE);
            cardView.explanationView.hideKeyboard();
        }
        cardView.nextButton.setText(step.messageId);

        // The scroll reset and tracking happen only when the displayed step changes. Re-running
        // with the same step just refreshes the panels.
        if (cardView.state != step) {
            cardView.state = step;
            cardView.scrollView.scrollTo(0, 0);
            ReadingFlowController controller = ((CardViewCallback) cardView.viewUpdatedListener).owner.presenter;
            FlowState2 flowState = controller.reader.tracker.holder.state;
            // The flow state is also checked, so an event is recorded once per step change.
            if (!step.equals(flowState.payload)) {
                flowState.payload = step;
                // The event reads the state this update was made for: when a cancel has already put a
                // fresh state in the tracker, that one holds no verification request.
                FlowState2 currentState = this.state;
                int stepOrdinal = step.ordinal();
                EventPayload event = null;
                // Event id suffixes: a11 for step 0, which carries the NFC ON/OFF parameter, a21
                // for step 1, a31 for step 2 and a51A for step 4. Other steps record nothing. The
                // verification request must be non-null here.
                if (stepOrdinal == 0) {
                    VerificationRequest document = currentState.verificationRequest;
                    String nfc = this.fragment.safetyHelper.isNfcEnabled() ? "ON" : "OFF";
                    NameValue2 param = new NameValue2("nfc", nfc);
                    event = new EventPayload("eventId", Codes.toLetter(document.toNativeMethod()).concat("a11"), param);
                } else if (stepOrdinal == 1) {
                    VerificationRequest document = currentState.verificationRequest;
                    NameValue2 param = new NameValue2(null, null);
                    event = new EventPayload("eventId", Codes.toLetter(document.toNativeMethod()).concat("a21"), param);
                } else if (stepOrdinal == 2) {
                    VerificationRequest document = currentState.verificationRequest;
                    NameValue2 param = new NameValue2(null, null);
                    event = new EventPayload("eventId", Codes.toLetter(document.toNativeMethod()).concat("a31"), param);
                } else if (stepOrdinal == 4) {
                    VerificationRequest document = currentState.verificationRequest;
                    NameValue2 param = new NameValue2(null, null);
                    event = new EventPayload("eventId", Codes.toLetter(document.toNativeMethod()).concat("a51A"), param);
                }
                if (event != null) {
                    ((AnalyticsLogger) controller.eventSink).logKpi(event);
                }
            }
        }
    }
}
