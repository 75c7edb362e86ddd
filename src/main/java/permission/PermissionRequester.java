package permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions the card functions need: when one of them is not granted, the app's
 * settings page is opened through the launcher so that the user can grant it.
 */
public final class PermissionRequester {
    private final AppCompatActivity activity;
    private final ActivityResultLauncher<Intent> launcher;
    private final String[] permissions;
    private final String digestAlgorithm;

    public PermissionRequester(AppCompatActivity activity, ActivityResultLauncher<Intent> launcher,
                               String[] permissions, String digestAlgorithm) {
        this.activity = activity;
        this.launcher = launcher;
        this.permissions = permissions;
        this.digestAlgorithm = digestAlgorithm;
    }

    public void request() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                launcher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
        }
    }
}
