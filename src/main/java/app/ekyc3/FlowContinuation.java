/*
 * Continues the KYC flow with a requested step. It cancels the fragment's pending task, then sends
 * an event named with the document's event prefix plus s52. Finally it marks the flow as
 * continued, records the step and advances.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class FlowContinuation implements VoidCallback {

    public final KycFlowPresenter host;
    public final ChipFlowStep3 request;

    public FlowContinuation(
            @NonNull final KycFlowPresenter host,
            @NonNull final ChipFlowStep3 request) {

        this.host = host;
        this.request = request;
    }

    @Override
    public final void onEvent() {
        invoke();
    }

    public final void invoke() {
        // 保留中の処理を取り消す
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2 fragment =
                (asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2) host.view;
        fragment.handler.removeCallbacks(fragment.pendingTask);

        // イベントの送信
        DocumentInfo document = host.model.session.data.record.document;
        EventPayload event = new EventPayload(
                "eventId",
                Codes.eventPrefix(document.getCode()).concat("s52"),
                new NameValue2(null, null));
        ((EventTracker) host.tracker).send(event);

        // 状態を更新して次へ進む
        FlowState flowState = host.model.flowState;
        flowState.progress.flags.continued = true;
        flowState.selection.step = request;
        // next() runs only after the continued flag and the step are set, so it sees the requested
        // step.
        host.next();
    }
}
