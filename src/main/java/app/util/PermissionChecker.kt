/*
 * Maps request codes to permission arrays and answers whether any of them is granted or needs a
 * rationale. Both checks go through getPermissionFor, so an unknown code is handled as the
 * calendar request.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

/**
 * Provides runtime permission checking and management.
 */
object PermissionChecker {

    private val permissionCameraRequired: Array<String> = arrayOf(
        android.Manifest.permission.CAMERA
    )

    private val androidCalendarPermissionRequired: Array<String> =
        arrayOf(android.Manifest.permission.READ_CALENDAR)

    private val permissionStorageRequired: Array<String> =
        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val getPermissionForCamera: Array<String>
        get() = permissionCameraRequired

    /**
     * Evaluated on each read: on API 33 (TIRAMISU) and later, code 1235 asks for
     * READ_MEDIA_IMAGES, and on earlier versions it asks for WRITE_EXTERNAL_STORAGE.
     */
    private val requiredStoragePermission: Array<String>
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

    fun hasPermission(context: Context, code: Int): Boolean {
        val permissionRequired: Array<String> = getPermissionFor(code)
        // Each array holds one permission, so "any granted" means that single permission is
        // granted; with several entries, one grant would be enough to return true.
        return if (permissionRequired.any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            return true
        } else {
            return false
        }
    }

    /**
     * Codes 6996, 1234 and 1235 map to camera, calendar and storage; any other code, such as 0,
     * returns the calendar array.
     */
    fun getPermissionFor(code: Int) = when (code) {
        6996 -> permissionCameraRequired
        1234 -> androidCalendarPermissionRequired
        1235 -> requiredStoragePermission
        else -> androidCalendarPermissionRequired
    }

    /**
     * Returns true as soon as one permission in the code's array should show a rationale.
     */
    fun shouldShowPermissionRationale(activity: BaseActivity, requestCode: Int): Boolean {
        return getPermissionFor(requestCode).any {
            activity.shouldShowRequestPermissionRationale(it)
        }
    }
}
