/*
 * Transparent, non-cancelable DialogFragment that inflates dialog_block_ui over the screen to
 * block interaction. A flag shared by all instances stops a second overlay from appearing while
 * one is up. show sets the flag, and onDestroyView and dismissAllowingStateLoss clear it, so the
 * current overlay must be dismissed before another can be shown.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R

class CustomBlockUIDialog : DialogFragment() {

    companion object {
        /**
         * This flag lives in the companion, so it is shared by every instance. While one overlay
         * is up, further calls to show are ignored.
         */
        @Volatile
        private var showing = false
        fun newInstance(): CustomBlockUIDialog {
            return CustomBlockUIDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_block_ui, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window background is made transparent and the dim flag is cleared, so the inflated
        // layout shows with no dim layer behind it.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let {
                it.setBackgroundDrawableResource(android.R.color.transparent)
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        }.also {
            // isCancelable = true だと外部タップやバックキーでも閉じてしまうので、isCancelableはfalseにする。
            isCancelable = false
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!showing) {
            // If this instance is already added, any fragment registered under the same tag is
            // removed first.
            if (isAdded) {
                val prevFrag = manager.findFragmentByTag(tag)
                if (prevFrag != null) {
                    manager.beginTransaction().remove(prevFrag).commitAllowingStateLoss()
                }
            }
            showing = true
            try {
                // If the normal show throws, for example after the host's state has been saved,
                // the fragment is added with commitAllowingStateLoss instead. The flag stays set
                // in either case.
                super.show(manager, tag)
            } catch (e: Exception) {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        showing = false
        super.onDestroyView()
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            // 例外は無視し、閉じた状態として扱う
        }
        // The flag is cleared even if dismissal threw, so a failed dismissal cannot block later
        // overlays.
        showing = false
    }
}
