/*
 * Base dialog fragment that keeps the hosting BaseActivity in step with its lifecycle. show turns
 * the tracker's enableIamDisplay off and sets isErrorHandled on the activity. onStart turns
 * enableIamDisplay back on, and onStart, onStop and dismissDialog reset isErrorHandled to false.
 * onStart and onStop also call scheduleFragmentCheck(true). Hosts that are not a BaseActivity are
 * skipped through the safe cast.
 */
package jp.co.minetro.epossupportapp.ui.base

import app.analytics.KarteTracker
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class DefaultDialogFragment : DialogFragment(){
    private val viewCache = mutableMapOf<Int, View>()

    override fun onStart() {
        super.onStart()
        KarteTracker.enableIamDisplay(true)

        (activity as? BaseActivity?)?.let {
            it.isErrorHandled = false
            it.scheduleFragmentCheck(true)
        }
    }

    override fun onStop() {
        super.onStop()
        (activity as? BaseActivity?)?.let {
            it.isErrorHandled = false
            it.scheduleFragmentCheck(true)
        }
    }

    /**
     * super.show()が例外を投げた場合は、トランザクションで直接追加してコミットする。
     */
    override fun show(manager: FragmentManager, tag: String?) {
        KarteTracker.enableIamDisplay(false)
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        }

        (activity as? BaseActivity?)?.let {
            it.isErrorHandled = true
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    fun dismissDialog() {
        (activity as? BaseActivity?)?.let {
            it.isErrorHandled = false
        }
        // dialog is null before it is created, so this call then does nothing, though
        // isErrorHandled has still been reset.
        dialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
