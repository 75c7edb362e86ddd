/*
 * Builds a JSON payload with the session token, optional data and an optional face photo hash,
 * Base64-encodes it and hands it to the NFC card controller's permission request. Failures before
 * the handoff are not thrown: a JSON error or a device without NFC goes to the chip error handler
 * through the dispatcher. Only a host that is not an AppCompatActivity raises an exception.
 */
package app.ekyc3;

import android.content.Intent;
import android.util.Base64;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import idcard.NfcCardController;

import org.json.JSONException;
import org.json.JSONObject;

public final class ITrustLauncher {
   public final ResponseConverter nfc;
   public final ChipErrorHandler context;
   public String encodedPayload;
   public final Placeholder errorHandler;
   public final ConfigSource tokenStore;
   public final NfcCardController iTrustClient;
   public final ChipReaderListener dispatcher;

   public ITrustLauncher(ChipReaderListener dispatcher, NfcCardController iTrustClient, ChipErrorHandler context, ResponseConverter nfc, ConfigSource tokenStore, Placeholder errorHandler) {
      this.dispatcher = dispatcher;
      this.iTrustClient = iTrustClient;
      this.context = context;
      this.nfc = nfc;
      this.tokenStore = tokenStore;
      this.errorHandler = errorHandler;
   }

   public final void launch(FragmentActivity activity, ActivityResultLauncher<Intent> resultHandler, String data, String faceHash) {
      CodeLabel label = this.tokenStore.codeLabel;
      JSONObject payload = new JSONObject();

      try {
         // Null or empty data is left out of the payload rather than sent as an empty field.
         if (data != null && !data.isEmpty()) {
            payload.put("data", data);
         }

         payload.put("token", label.token);
         if (faceHash != null) {
            payload.put("face_front_photo_hash", faceHash);
         }
      } catch (JSONException e) {
         this.dispatcher.onStart(() -> {
            this.context.onChipError(ErrorCodeMapper.fromException(e));
         });
         return;
      }

      // Status code 38 is reported when the controller says the device has no NFC feature; no
      // payload is encoded then.
      if (!this.iTrustClient.hasNfcFeature()) {
         this.dispatcher.onStart(() -> {
            this.context.onChipError(new StatusCode(38));
         });
      } else {
         // Flag 2 is Base64.NO_WRAP, so the string has no line breaks, and getBytes uses the
         // platform default charset. The value is stored before the activity check, so it is kept
         // even if that check throws.
         this.encodedPayload = Base64.encodeToString(payload.toString().getBytes(), 2);
         String encoded = this.encodedPayload;
         NfcCardController client = this.iTrustClient;
         if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity)activity;
            client.requestPermissions(appCompatActivity, resultHandler, new String[]{encoded});
         } else {
            throw new IllegalArgumentException("Context used in iTrust must be AppCompatActivity.");
         }
      }
   }
}
