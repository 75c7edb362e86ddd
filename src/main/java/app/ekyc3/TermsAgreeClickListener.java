package app.ekyc3;

import android.os.SystemClock;
import android.view.View;

import asia.liquidinc.ekyc.repackage.JsonSerializeException;
import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;
import tracing.ClickTracer;

public final class TermsAgreeClickListener implements View.OnClickListener {
    public final TermsOfUseHostFragment fragment;

    public TermsAgreeClickListener(TermsOfUseHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ClickTracer.trace(new Object[]{view});
        TermsPresenter presenter = this.fragment.presenter;
        presenter.agree();
        KpiTimer timer = presenter.kpiTimer;
        // The end time is stamped before the duration is computed from it.
        timer.record.endedAt = SystemClock.elapsedRealtime();
        KpiLogger logger = presenter.logger;
        KpiRecord record = timer.record;
        // Time spent on the terms screen, in seconds
        long durationSeconds = (record.endedAt - record.startedAt) / 1000L;
        // The event time is a second clock read, taken slightly after endedAt.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        KpiEventData data = new KpiEventData(elapsedRealtime, durationSeconds, record.label, record.createdAt, record.updatedAt);
        EventPayload event = new EventPayload(data);
        KpiLoggerImpl kpiLogger = (KpiLoggerImpl) logger;
        String body;
        try {
            body = JsonEncoder.encode(event);
        } catch (JsonSerializeException e) {
            // A serialization failure still sends a log, with the error text as its body.
            body = "eventId:terms_agree, error: " + e.getMessage();
        }
        LogRequest request = new LogRequest("", 2, KpiLoggerImpl.createDefaultMeta());
        request.body = body;
        request.eventName = "kpiTermsOfUse";
        LogTask task = new LogTask(request);
        // Sending runs on the logger's executor, not in the click handler.
        kpiLogger.executor.submit(new SendLogTask(kpiLogger, task));
    }
}
