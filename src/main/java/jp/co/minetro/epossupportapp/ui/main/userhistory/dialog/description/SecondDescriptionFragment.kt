/*
 * Fragment that shows the second fixed description page from its layout. It has no navigation type
 * and does nothing on resume or when its back-stack state changes.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class SecondDescriptionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_description_second,
            container,
            false
        )
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun refreshOnResume() {

    }

    override fun onBackStateChanged(nowOnBackStack: Boolean) {

    }

    companion object {
        /**
         * The factory takes no arguments, and each call returns a new instance.
         */
        fun create(): SecondDescriptionFragment {
            return SecondDescriptionFragment()
        }
    }

}
