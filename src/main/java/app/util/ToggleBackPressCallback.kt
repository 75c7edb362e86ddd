/*
 * Back-press callback base requiring subclasses to implement onEnabledChanged; this class itself
 * never calls it.
 */
package app.util

import androidx.activity.OnBackPressedCallback

abstract class ToggleBackPressCallback(isEnabled: Boolean) : OnBackPressedCallback(isEnabled) {
    abstract fun onEnabledChanged(enabled: Boolean)
}
