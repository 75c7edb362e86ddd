package app.ekyc3;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import tracing.ClickTracer;
import asia.liquidinc.ekyc.repackage.SettingsNavigator;

public final class NfcSettingsSpan extends ClickableSpan 
{
    public final SettingsNavigator navigator;
    public final String settingsAction;

    public NfcSettingsSpan(SettingsNavigator navigator)
    {
        this.navigator = navigator;
        this.settingsAction = "android.settings.NFC_SETTINGS";
    }

    @Override
    public void onClick(View view) 
    {
        // The click is traced before navigating.
        ClickTracer.trace(new Object[]{view});

        String action = settingsAction;

        // Builds an intent for the system NFC settings screen from the action fixed in the
        // constructor.
        Intent intent = new Intent(action);
        SettingsNavigator navigator = this.navigator;
        navigator.I2(intent);
    }
}
