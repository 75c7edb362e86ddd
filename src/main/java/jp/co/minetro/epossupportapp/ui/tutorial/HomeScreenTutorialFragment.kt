/*
 * Shows one image of the home-screen tutorial, picked by a position number. newInstance puts the
 * position in the arguments bundle, onCreate copies it into the position field, and onViewCreated
 * loads the matching drawable into the image view with Glide.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class HomeScreenTutorialFragment : BaseFragment() {

    companion object {
        private const val POSITION_KEY = "position"

        /**
         * Keeping the position in arguments rather than a constructor parameter lets it survive
         * when the system recreates the fragment.
         */
        fun newInstance(position: Int): HomeScreenTutorialFragment {
            return HomeScreenTutorialFragment().apply {
                arguments = Bundle().apply {
                    putInt(POSITION_KEY, position)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_screen_tutorial, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readPositionArgument()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position 1 shows the current month image and 2 the last month; 0, 3 or any other value
        // falls through to the next month image.
        when (position) {
            1 -> {
                Glide.with(this).load(R.drawable.img_current_month).into(requireView().findViewById<ImageView>(ViewIds.ivTutorial))
            }
            2 -> {
                Glide.with(this).load(R.drawable.img_last_month).into(requireView().findViewById<ImageView>(ViewIds.ivTutorial))
            }
            else -> {
                Glide.with(this).load(R.drawable.img_next_month).into(requireView().findViewById<ImageView>(ViewIds.ivTutorial))
            }
        }
    }

    private var position: Int = 0

    private fun readPositionArgument() {
        // With no arguments the field stays 0, and a bundle lacking the key also yields 0, so both
        // cases show the next month image.
        arguments?.let {
            position = it.getInt(POSITION_KEY)
        }
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // NOP
    }

    override fun refreshOnResume() {
        // NOP
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE
}
