package app.ekyc3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Helper class for camera permission checks.
 */
public abstract class CameraPermissions {
    
    /**
     * Checks if camera permission is denied.
     * 
     * @param context The context to use for permission check
     * @return true if camera permission is denied, false otherwise
     */
    public static boolean isCameraDenied(Context context) {
        // Any result other than PERMISSION_GRANTED, including PERMISSION_DENIED, makes this return
        // true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }
}
