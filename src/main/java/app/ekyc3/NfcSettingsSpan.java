/*
 * Clickable text span that, when tapped, starts the system NFC settings screen from the stored
 * fragment.
 */
package app.ekyc3;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import io.karte.android.visualtracking.internal.VTHook;
import androidx.fragment.app.Fragment;

public final class NfcSettingsSpan extends ClickableSpan 
{
    public final Fragment navigator;
    public final String settingsAction;

    public NfcSettingsSpan(Fragment navigator)
    {
        this.navigator = navigator;
        // The literal is the value of Settings.ACTION_NFC_SETTINGS and is fixed for each span.
        this.settingsAction = "android.settings.NFC_SETTINGS";
    }

    @Override
    public void onClick(View view) 
    {
        VTHook.hookDynamicInvoke(new Object[]{view});

        String action = settingsAction;

        Intent intent = new Intent(action);
        Fragment navigator = this.navigator;
        // Fragment.startActivity throws IllegalStateException if the fragment is not attached to a
        // host.
        navigator.startActivity(intent);
    }
}
