/*
 * Shows a dialog that cannot be cancelled and has no title. It holds a ViewPager of child
 * fragments from EvoCashingPagerAdapter, built over the two-entry pages list, and one button that
 * either advances or closes. onViewCreated builds the adapter first and then wires the listeners.
 * Both look up views through requireView(), so they only work after onCreateView has returned a
 * view. The label and the tap handler share one rule: index pages.size - 1 is the last page, where
 * the button closes the dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.evocashing

import adapter.EvoCashingPagerAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class EvoCashingHandlingDialogFragment : DefaultDialogFragment() {
    companion object

    private lateinit var pagerAdapter: EvoCashingPagerAdapter

    /**
     * Two entries, so the last index that the button and the label check is 1.
     */
    private val pages = listOf("", "")

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        setupListeners()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.run {
            // Resolves to the DialogFragment's isCancelable, so back presses and outside taps do
            // not dismiss the dialog and the button is the only way out.
            isCancelable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature must come before any content is set on the window, so it is called
            // here, before the fragment's view is attached.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.run {
            // Applied on each resume, so the window spans the full width and its height follows
            // the content.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_evo_cashing_handling, container, false)
    }

    private fun setupListeners() {
        val vpTutorial = requireView().findViewById<ViewPager>(R.id.viewPager)
        val btnNext = requireView().findViewById<Button>(R.id.btnNext)

        vpTutorial.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // onPageSelected fires for swipes and for programmatic setCurrentItem calls, so
                // the label is updated both ways.
                updateButtonLabel()
            }
        })

        // Closes the dialog on the last page, otherwise moves to the next page
        btnNext.onClickWithAvoidRapidAction(300) {
            val vpTutorialInternal = requireView().findViewById<ViewPager>(R.id.viewPager)
            // Example: on page 0 a tap animates to page 1; on page 1, which equals 2 - 1, the tap
            // dismisses the dialog.
            if (vpTutorialInternal.currentItem == pages.size - 1) {
                dismiss()
            } else {
                vpTutorialInternal.setCurrentItem(vpTutorialInternal.currentItem + 1, true)
            }
        }
    }

    private fun setupAdapter() {
        pagerAdapter = EvoCashingPagerAdapter(
            childFragmentManager,
            pages
        )

        val vpTutorial = requireView().findViewById<ViewPager>(R.id.viewPager)
        vpTutorial.adapter = pagerAdapter
    }

    private fun updateButtonLabel() {
        val vpTutorial = requireView().findViewById<ViewPager>(R.id.viewPager)
        if (vpTutorial.currentItem == pages.size - 1) {
            requireView().findViewById<Button>(R.id.btnNext).text = getString(R.string.homeDialogTvClose)
        } else {
            requireView().findViewById<Button>(R.id.btnNext).text = getString(R.string.homeDialogTvNext)
        }
    }
}
