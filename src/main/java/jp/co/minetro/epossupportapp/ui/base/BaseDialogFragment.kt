/*
 * Subclasses supply a layout id for onCreateView and may override two hooks that run, in order,
 * right after the view is created. The dialog is a custom Dialog with a transparent background and
 * no title bar that intercepts touches. The fragment is made non-cancelable while the dialog is
 * built. Full width is applied in onResume, once the window is showing.
 */
package jp.co.minetro.epossupportapp.ui.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.annotation.LayoutRes
import jp.co.minetro.epossupportapp.extension.hideKeyboard

/**
 * Base [DefaultDialogFragment] :
 * Handle set width match parent
 * Handle touch outside of EditText, which has focus, will hide keyboard
 */
abstract class BaseDialogFragment : DefaultDialogFragment() {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the width is reapplied after the window is recreated.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both hooks run after super, so the inflated view already exists.
        onPreViewSetup()
        onPostViewSetup()
    }

    protected open fun onPreViewSetup() = Unit
    protected open fun onPostViewSetup() = Unit

    @get:LayoutRes
    protected abstract val layoutRes: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            /**
             * If the focused EditText's rect is (0,100)-(1080,200) and a press lands at (10,500),
             * the keyboard is hidden, focus cleared and true returned. The press is consumed and
             * reaches no view. A press inside the rect, any non-down event, or focus on a
             * non-EditText is dispatched normally.
             */
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                val currentFocusView = currentFocus
                if (event.action == MotionEvent.ACTION_DOWN && currentFocusView is EditText) {
                    val focusViewRect = Rect()
                    currentFocusView.getGlobalVisibleRect(focusViewRect)
                    return if (!focusViewRect.contains(event.x.toInt(), event.y.toInt())) {
                        this@BaseDialogFragment.context?.hideKeyboard(currentFocusView)
                        currentFocusView.clearFocus()
                        true
                    } else {
                        super.dispatchTouchEvent(event)
                    }
                }
                return super.dispatchTouchEvent(event)
            }
        }.apply {
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // requestFeature must run before content is added, which is why it is done here
                // while the dialog is being created.
                requestFeature(Window.FEATURE_NO_TITLE)
                // With this false, the back button and outside touches do not dismiss the dialog.
                this@BaseDialogFragment.isCancelable = false
            }
        }
    }

    /**
     * Does nothing if the host activity is not a BaseActivity.
     */
    protected fun setActivityLoading(isLoading: Boolean) {
        (activity as? BaseActivity)?.showProgress(isLoading)
    }

}
