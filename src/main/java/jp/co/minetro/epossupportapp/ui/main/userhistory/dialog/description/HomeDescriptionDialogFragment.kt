/*
 * Shows a paged description dialog that neither an outside tap nor the back key closes. A view
 * pager fed by DescriptionPagerAdapter and the descriptions list shows the pages. A page listener
 * tracks currentPage and swaps the button label, and the button either moves to the next page or,
 * on the last page, closes the dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.description

import adapter.DescriptionPagerAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment

class HomeDescriptionDialogFragment : DefaultDialogFragment() {

    private lateinit var adapter: DescriptionPagerAdapter

    /**
     * Only the list's size matters for the last-page checks below: with three entries, the last
     * index is 2.
     */
    private val descriptions: MutableList<String> = mutableListOf("", "", "")

    /**
     * Starts at 0 to match the pager's first page, and changes only through onPageSelected.
     */
    private var currentPage: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // isCancelable is set inside this block, so it takes effect only when the dialog has a
        // window.
        dialog.window?.let {

            /* don't allow dismiss by click outside or back key. */
            isCancelable = false

            /* set transparent background for dialog. */
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Window features must be requested before any content is added, so this runs while
            // the dialog is being created.
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_home_description,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, after the dialog is shown, so the dialog spans the screen
        // width and wraps its content height.
        dialog?.window?.apply {
            this.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached first, and setupNavigation then hooks page changes on the same
        // pager.
        setupPagerAdapter()
        setupNavigation()
    }

    private fun setupNavigation() {
        requireView().findViewById<ViewPager>(R.id.vpDescription)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                    // With three entries, selecting page 2 labels the button close, while pages 0
                    // and 1 label it next.
                    if (position == (descriptions.size - 1)) {
                        requireView().findViewById<TextView>(R.id.tvNext).text =
                            context?.getString(R.string.homeDialogTvClose)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNext).text =
                            context?.getString(R.string.homeDialogTvNext)
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.tvNext).disableMultipleClick {
            // A tap on page 2 dismisses the dialog; a tap on page 0 smooth-scrolls to page 1,
            // which fires onPageSelected and updates currentPage.
            if (currentPage == (descriptions.size - 1)) {
                dismiss()
            } else {
                requireView().findViewById<ViewPager>(R.id.vpDescription).setCurrentItem(currentPage+1, true)
            }
        }

    }

    private fun setupPagerAdapter() {
        adapter = DescriptionPagerAdapter(
            childFragmentManager,
            descriptions
        )
        // setup viewpager for pager adapter
        val pager = requireView().findViewById<ViewPager>(R.id.vpDescription)
        pager.adapter = adapter
    }

    companion object

}
