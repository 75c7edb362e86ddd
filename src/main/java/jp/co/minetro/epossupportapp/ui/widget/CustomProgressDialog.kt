/*
 * Shows a non-cancelable, transparent, undimmed dialog that contains a spinning material-style
 * loading indicator. A companion-level isShowing flag is shared by every instance. show() does
 * nothing while the flag is set. dismissAllowingStateLoss and onDestroyView clear it. Before
 * showing an instance that is already added, show() removes every CustomProgressDialog from the
 * FragmentManager, so at most one stays attached.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dinus.com.loadingdrawable.LoadingView
import app.dinus.com.loadingdrawable.render.circle.rotate.MaterialLoadingRenderer
import jp.co.minetro.epossupportapp.R
import app.attrs.ViewIds

@SuppressLint("ValidFragment")
class CustomProgressDialog : DialogFragment() {

    companion object {
        @Volatile
        private var isShowing = false

        fun newInstance(): CustomProgressDialog {
            return CustomProgressDialog()
        }
    }

    private fun setupLoadingView() {
        // Skips configuration when the fragment has no context. The renderer is attached to the
        // view only if the layout contains loadingView.
        context?.also { context ->
            val builder = MaterialLoadingRenderer.Builder(context)
                .setDuration(1500)
                .setStrokeWidth(
                    context.resources.getDimensionPixelSize(R.dimen.circleProgressLoadingStrokeWidth)
                )
                .setColors(intArrayOf(ContextCompat.getColor(context, R.color.colorAccent)))
            view?.findViewById<LoadingView>(ViewIds.loadingView)?.setLoadingRenderer(builder.build())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLoadingView()
    }

    /**
     * Exceptions from the superclass dismiss are swallowed so that isShowing is always reset
     * afterwards.
     */
    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
        isShowing = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background with dimming cleared leaves only the loading view
        // visible over the screen.
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be dismissed by back press or an outside touch; only code can close
        // it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!isShowing) {
            // When this instance is already added, commitNow removes CustomProgressDialog
            // fragments one at a time until the manager holds none.
            if (isAdded) {
                do {
                    manager.fragments.filterIsInstance<CustomProgressDialog>().firstOrNull()?.apply {
                        val ft = manager.beginTransaction()
                        ft.remove(this)
                        ft.commitNowAllowingStateLoss()
                    }
                } while (
                    manager.fragments.filterIsInstance<CustomProgressDialog>().isNotEmpty()
                )
            }

            // Set before showing, so a second show() call made meanwhile is ignored.
            isShowing = true

            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                // If super.show throws, falls back to adding the fragment directly with
                // commitAllowingStateLoss.
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.custom_progress_dialog, container, false)
    }

    override fun onDestroyView() {
        // Resets the shared flag whenever the view is torn down, including dismiss paths that skip
        // dismissAllowingStateLoss.
        isShowing = false
        super.onDestroyView()
    }
}
