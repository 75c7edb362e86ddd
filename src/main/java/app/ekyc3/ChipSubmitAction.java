/*
 * Submit callback for a chosen card. It commits and validates the fragment's input and shows any
 * error and stops. Otherwise it logs an analytics event keyed on the current label type, records
 * the card as selected in the card step, and proceeds.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class ChipSubmitAction implements VoidCallback {
    public final CardSelection card;
    public final ReadingFlowController context;

    public ChipSubmitAction(ReadingFlowController context, CardSelection card) {
        this.context = context;
        this.card = card;
    }

    @Override
    public final void onEvent() {
        final ChipIdentificationFragment host = (ChipIdentificationFragment) this.context.host;
        final SafetyHelper helper = host.safetyHelper;
        // The commit runs first; validation then reads the input's text together with the helper's
        // constraint.
        helper.input.commit();
        final SafetyHelper checkedHelper = host.safetyHelper;
        final StatusCode error = InputValidator.validate(checkedHelper.input.text(), checkedHelper.constraint);
        // A validation error is displayed and stops the submission.
        if (error != null) {
            checkedHelper.errorView.showError(error);
            return;
        }

        final ReadingFlowController presenter = this.context;
        final Label label = presenter.reader.stateStore.latest.state.label;
        final NameValue params = new NameValue(null, null);
        EventPayload event =
                new EventPayload("eventId", Codes.toLetter(label.getType()).concat("a52"), params);
        ((AnalyticsLogger) presenter.eventSink).logEvent(event);

        final ChipFlowHolder step = this.context.reader.cardStep;
        // The selection flag and the card value are both set before proceed, which runs last so it
        // sees them.
        step.repository.state.cardSelected = true;
        step.flow.value = this.card;
        this.context.proceed();
    }
}
