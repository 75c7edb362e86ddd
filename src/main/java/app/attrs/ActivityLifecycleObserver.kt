/*
 * Gives no-op defaults for five activity lifecycle callbacks, so implementers only need to supply
 * onActivityResumed and onActivityDestroyed plus any callbacks they care about.
 */
package app.attrs

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityLifecycleObserver: Application.ActivityLifecycleCallbacks{
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
