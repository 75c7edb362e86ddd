/*
 * Queues one ChipDataFields record on the logger's item list. When both a code label and a label
 * pair are present, it sends the whole queue as logs.
 */
package app.ekyc3;

import java.io.IOException;
import java.util.ArrayList;

import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonFailureException2;
import asia.liquidinc.ekyc.repackage.JsonWrapException;

public final class Submitter implements VoidCallback {
    public final AnalyticsLogger client;
    public final ChipDataFields request;

    public Submitter(AnalyticsLogger analyticsLogger, ChipDataFields chipDataFields) {
        this.client = analyticsLogger;
        this.request = chipDataFields;
    }

    @Override // app.ekyc3.VoidCallback
    public final void onEvent() {
        AnalyticsLogger analyticsLogger = this.client;
        LabelPair labelPair = analyticsLogger.device.state;
        CodeLabel codeLabel = analyticsLogger.kpi.codeLabel;
        ScanState uploader = analyticsLogger.config;
        ChipDataFields chipDataFields = this.request;
        ArrayList list = uploader.items;
        list.add(chipDataFields);
        // If either label is missing, the record stays queued and nothing is sent.
        if (codeLabel != null && labelPair != null) {
            String pairLabel = labelPair.key;
            String codeLabelText = codeLabel.title;
            String code = codeLabel.token;
            ClientLogSender clientLogSender = uploader.callback;
            // The HTTP client is created from the code label's title on the first send and reused
            // afterwards.
            if (clientLogSender.client == null) {
                clientLogSender.client = new HttpRequestClient(codeLabelText, clientLogSender.handler);
            }
            try {
                // keeps the checked exception catchable below
                if (false) {
                    throw (JsonFailureException2) null;
                }
                // The whole list is converted, so records kept from earlier failed or skipped
                // sends go out together with this one.
                LogSerializer convert = ItemListConverter.convert(list);
                uploader.callback.sendLogs(pairLabel, code, DeviceInfoJson.build(), convert);
                // Success and a request the client could not write both empty the queue. JSON and
                // IO failures keep it for the next send.
                list.clear();
            } catch (HttpException e) {
                list.clear();
            } catch (JsonWrapException | JsonBuildException | JsonFailureException2 | IOException ignored) {
            }
        }
    }
}
