package nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

/** NFC state of the device: 0 when it can read, 11001 without NFC, 11002 with NFC turned off. */
public final class NfcHelper {

    public int getStatus(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return 11001;
        }
        return adapter.isEnabled() ? 0 : 11002;
    }

    public void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
