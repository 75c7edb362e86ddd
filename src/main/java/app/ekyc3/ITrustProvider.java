/*
 * Factory for the NFC PIN controller. It accepts a FragmentActivity but only builds the controller
 * when the activity is an AppCompatActivity, and throws IllegalArgumentException otherwise.
 */
package app.ekyc3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

public abstract class ITrustProvider {

    public static NfcPinController createITrust(FragmentActivity fragmentActivity, ErrorListener listener) {
        // The scope is obtained before the type check, so it is requested even when the call ends
        // in the exception below.
        AppScope scope = ExecutorRegistry.getNetworkMain(3);
        if (fragmentActivity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) fragmentActivity;
            idcard.NfcCardController controller = new idcard.NfcCardController(appCompatActivity);
            // The image converter keeps the application context, not the activity.
            Context applicationContext = fragmentActivity.getApplicationContext().getApplicationContext();
            ImageConverter converter = new ImageConverter(applicationContext);
            ResponseConverter nfcCardConverter = new ResponseConverter(converter);
            // Android returns null here on devices without NFC. That null is passed on to the
            // controller unchanged.
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(fragmentActivity);
            PackageManager packageManager = fragmentActivity.getPackageManager();
            ConfigSource mAppSession = ConfigSourceHolder.getInstance();
            Placeholder mLogger = new Placeholder();

            return new NfcPinController(scope, controller, listener, nfcCardConverter, nfcAdapter, packageManager, mAppSession, mLogger);
        }
        throw new IllegalArgumentException("Context used in iTrust must be AppCompatActivity.");
    }
}
