/*
 * Provides the fixed container fragment, built like the other menu containers here, with one
 * layout, the frMenuContainer id, NavigationType.NONE and no resume refresh.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.eposhousefixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * エポハウス（固定）コンテナFragment
 */
class DorveLinFixedContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance() = DorveLinFixedContainerFragment()
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Returning Unit means resuming this container runs no refresh step of its own.
     */
    override fun refreshOnResume() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here; the framework places the returned view into container.
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
