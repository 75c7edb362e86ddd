/*
 * Builds a JSON payload of optional data, the session token and an optional face photo hash,
 * Base64-encodes it and sends it to the card service for authentication. A JSON build failure, a
 * non-null mapped status code or a date conversion failure is reported through the callback's
 * onError. Otherwise the card info and certificate result are converted to person details and
 * passed to onSuccess.
 */
package app.ekyc3;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import asia.liquidinc.ekyc.repackage.InvalidDateException;
import idcard.CardInfo;
import idcard.AuthResult;
import idcard.CertificateResult;

public final class SubmitDataTask implements VoidCallback {
    public final ResultListener9 callback;
    public final String data;
    public final String faceHash;
    public final NfcPinController owner;

    public SubmitDataTask(NfcPinController owner2, String data2, String faceHash2, SignedHashDataListener callback2) {
        this.owner = owner2;
        this.data = data2;
        this.faceHash = faceHash2;
        this.callback = callback2;
    }

    @Override
    public final void onEvent() {
        // Dereferences guard, so onEvent fails with NullPointerException before any work if it is
        // null.
        this.owner.guard.getClass();
        CodeLabel cl = this.owner.helper.codeLabel;
        JSONObject dataObj = new JSONObject();
        try {
            String data = this.data;
            // Null or empty data is left out of the payload. A null faceHash is also omitted, but
            // an empty one is still sent.
            if (data != null && !data.isEmpty()) {
                dataObj.put("data", this.data);
            }
            dataObj.put("token", cl.token);
            String faceHash = this.faceHash;
            if (faceHash != null) {
                dataObj.put("face_front_photo_hash", faceHash);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            this.callback.onError(ErrorCodeMapper.fromException(e2));
            return;
        }
        // Flag 2 is Base64.NO_WRAP, so the encoded payload has no line breaks. getBytes() uses the
        // platform default charset.
        String encodedData = Base64.encodeToString(dataObj.toString().getBytes(), 2);
        AuthResult res = this.owner.cardService.authenticateCard(encodedData, false);
        // A null result means the status counts as success; any non-null code ends the task here.
        StatusCode errCode = ErrorCodeMapper.toResultCode(res.getStatusCode(), this.owner.session);
        if (errCode != null) {
            this.callback.onError(errCode);
            return;
        }
        CardInfo ii = res.getCardInfo();
        CertificateResult chipCerts = res.getCertificateResult();
        try {
            ResultListener9 resultListener9 = this.callback;
            this.owner.settings.getClass();
            // The same encoded payload sent to the card service is passed on together with the
            // chip results.
            resultListener9.onSuccess(ResponseConverter.toPersonDetails(encodedData, ii, chipCerts));
        } catch (InvalidDateException e) {
            this.callback.onError(ErrorCodeMapper.fromException(e));
        }
    }
}
