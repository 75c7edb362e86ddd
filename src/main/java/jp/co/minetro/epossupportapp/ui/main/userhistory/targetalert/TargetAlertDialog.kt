/*
 * Shows a full-width banner with a title at the top of the screen; the user cannot cancel it, and
 * it closes itself after a delay. newInstance stores the title and delay in the fragment
 * arguments. onCreateDialog builds the window and text from them, and onCreateView sizes the
 * window and sets its animation. onStart starts an RxJava timer that calls dismiss on the UI
 * thread. onStop disposes that timer, so a dialog that is stopped and started again waits the full
 * delay from the start.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import java.util.concurrent.TimeUnit

class TargetAlertDialog : DefaultDialogFragment() {
    companion object {
        /**
         * fadeOut is in milliseconds; both values are stored in the arguments Bundle, which the
         * fragment keeps across recreation.
         */
        fun newInstance(title: String, fadeOut: Long = 3000) : TargetAlertDialog {
            return TargetAlertDialog().apply {
                setArguments(
                    Bundle().apply {
                        putString(
                            "key_string_title_alert",
                            title
                        )
                        putLong("key_dialog_alert_fade_out", fadeOut)
                    }
                )
            }
        }
    }

    /**
     * Runs on back press; with the default empty lambda, back leaves the dialog open.
     */
    var backAction = {}

    private var fadeOutDisposable: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog: Dialog = object : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            // Does not call super, so back never closes the dialog by itself.
            override fun onBackPressed() {
                backAction.invoke()
            }
        }
        // The window is set up before setContentView below because requestFeature is rejected once
        // content has been added.
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE) //  設定畫面不要標題
            setGravity(Gravity.TOP)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        dialog.apply {
            setContentView(R.layout.dialog_target_alert_action)
            findViewById<TextView>(ViewIds.tvAlertTitle).also {
                // With no title argument, the text view is left empty.
                val string = arguments?.getString("key_string_title_alert") ?: ""
                it.text = string
            }
        }
        return dialog
    }

    @android.annotation.SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Full width with content height; this is set here because the dialog window already
        // exists when onCreateView runs.
        dialog?.let {
            it.window?.let { window ->
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                window.attributes?.windowAnimations = R.style.AnimationAlertDialog
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 枠なしスタイル (2) に設定
        setStyle(2, android.R.style.Theme)
    }

    override fun onStart() {
        super.onStart()
        // 指定時間が経過したらダイアログを閉じる
        fadeOutDisposable = Observable.timer(arguments?.getLong("key_dialog_alert_fade_out", 3000L) ?: 3000L, TimeUnit.MILLISECONDS)
            .observeOnUiThread()
            .subscribe({
                // observeOnUiThread delivers this on the UI thread; the empty error handler
                // discards timer errors.
                dismiss()
            },{

            })
    }


    override fun onStop() {
        // Cancels a pending dismiss while the fragment is stopped; the next onStart schedules a
        // new timer.
        fadeOutDisposable?.dispose()
        fadeOutDisposable = null
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
