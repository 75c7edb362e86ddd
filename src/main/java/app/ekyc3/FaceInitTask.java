/*
 * Sends the face-verification init request and either starts the navigator or dispatches an error
 * report. Headers come from the client's session id and version "1.0.0". The body is a JSON object
 * whose faceVerificationType is the label of the uploader's liveness mode. A 201 response calls
 * navigator.start(). Every failure is wrapped in an ErrorReportTask and handed to
 * navigator.holder.dispatcher.onStart rather than reported on the current thread.
 */
package app.ekyc3;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.ErrorInfo;
import asia.liquidinc.ekyc.repackage.HttpException;
import asia.liquidinc.ekyc.repackage.JsonBuildException;
import asia.liquidinc.ekyc.repackage.JsonParseException;

public final class FaceInitTask implements VoidCallback {
    public final ChipNavigator navigator;
    public final PhotoUploader uploader;

    public FaceInitTask(PhotoUploader photoUploader, ChipNavigator chipNavigator) {
        this.uploader = photoUploader;
        this.navigator = chipNavigator;
    }

    @Override
    public final void onEvent() {
        try {
            if (false) {
                throw (JsonParseException) null;
            }
            PhotoUploader uploader = this.uploader;
            KycApiClient service = uploader.httpClient;
            LivenessMode config = uploader.config.callback;
            FaceImageType endpoint = FaceImageType.FACE_INIT;
            List headers = service.api.buildHeaders(service.sessionId, "1.0.0");
            JSONObject object = new JSONObject();
            try {
                // The JSONException is rewrapped so the catch below handles it as
                // NETWORK_ERROR_INIT along with I/O failures.
                object.put("faceVerificationType", config.label);
            } catch (JSONException e) {
                throw new JsonBuildException(e);
            }
            String body = object.toString();
            ChipDataRecord request = RequestBuilder.newJsonRequest(endpoint, headers, body);
            HttpResponse response = service.api.execute(request);
            int statusCode = response.statusCode;
            // Only 201 counts as success. For example, a 200 response throws ErrorInfo carrying
            // the body and 200.
            if (statusCode != 201) {
                throw new ErrorInfo(response.body, statusCode);
            }
            if (statusCode == 201) {
                this.navigator.start();
            } else {
                ChipNavigator chipNavigator = this.navigator;
                VerificationError networkErrorInit = VerificationError.NETWORK_ERROR_INIT;
                chipNavigator.holder.dispatcher.onStart(new ErrorReportTask(chipNavigator, null, networkErrorInit));
            }
        } catch (IOException | HttpException | JsonBuildException | JsonParseException e) {
            ChipNavigator chipNavigator = this.navigator;
            VerificationError networkErrorInit = VerificationError.NETWORK_ERROR_INIT;
            chipNavigator.holder.dispatcher.onStart(new ErrorReportTask(chipNavigator, e, networkErrorInit));
        } catch (ErrorInfo errorInfo) {
            // Two-step mapping: the uploader first converts the server error into an exception,
            // then VerificationErrorMapper derives the verification error from that exception.
            Exception mapError = this.uploader.mapError(errorInfo);
            ChipNavigator chipNavigator2 = this.navigator;
            VerificationError faceVerificationError = VerificationErrorMapper.map(mapError);
            chipNavigator2.holder.dispatcher.onStart(new ErrorReportTask(chipNavigator2, mapError, faceVerificationError));
        }
    }
}
