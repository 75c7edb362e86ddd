package app.ekyc3;

import java.io.IOException;
import java.util.List;

import asia.liquidinc.ekyc.repackage.JsonFailureException2;
import asia.liquidinc.ekyc.repackage.RequestRejectedException;
import asia.liquidinc.ekyc.repackage.RetryableException;

public final class Submitter implements VoidCallback {
    public final AnalyticsLogger client;
    public final ChipDataFields request;

    public Submitter(AnalyticsLogger analyticsLogger, ChipDataFields chipDataFields) {
        this.client = analyticsLogger;
        this.request = chipDataFields;
    }

    @Override // app.ekyc3.VoidCallback
    public final void onEvent() {
        // The request is queued before the checks, so entries pile up while the device or KPI
        // value is missing. They are sent as one batch later.
        AnalyticsLogger analyticsLogger = this.client;
        LabelPair labelPair = analyticsLogger.device.value;
        CodeLabel codeLabel = analyticsLogger.kpi.value;
        LogUploader uploader = analyticsLogger.config;
        ChipDataFields chipDataFields = this.request;
        List list = uploader.pending;
        list.add(chipDataFields);
        if (codeLabel != null && labelPair != null) {
            String pairLabel = labelPair.label;
            String codeLabelText = codeLabel.label;
            String code = codeLabel.code;
            ClientLogSender clientLogSender = uploader.sender;
            if (clientLogSender.client == null) {
                // The client is created once, with the first label seen, and reused afterwards.
                clientLogSender.client = new HttpRequestClient(codeLabelText, clientLogSender.handler);
            }
            try {
                // keeps the checked exception catchable below
                if (false) {
                    throw (JsonFailureException2) null;
                }
                LogSerializer convert = ItemListConverter.convert(list);
                ClientLogSender clientLogSender2 = uploader.sender;
                clientLogSender2.sendLogs(pairLabel, code, DeviceInfoJson.build(), convert);
                // Success and rejection both empty the queue. Retryable, JSON and IO failures keep
                // it for the next send.
                list.clear();
            } catch (RequestRejectedException e) {
                list.clear();
            } catch (RetryableException | JsonFailureException2 | IOException ignored) {
            }
        }
    }
}
