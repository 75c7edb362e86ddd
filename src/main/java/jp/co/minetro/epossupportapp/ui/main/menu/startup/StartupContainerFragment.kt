/*
 * Container for the startup menu. It inflates the shared menu container layout and adds no child
 * fragment of its own. It reports a NONE navigation type, and its resume refresh has an empty
 * body.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.startup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * スタートアップメニューのコンテナFragment
 */
class StartupContainerFragment : BaseContainerFragment() {
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * No body, so a refresh on resume changes nothing here.
     */
    override fun refreshOnResume() {
    }

    companion object {
        /**
         * ファクトリーメソッド
         */
        fun create(): StartupContainerFragment {
            // Takes no arguments, so no Bundle is attached.
            return StartupContainerFragment()
        }
    }

    /**
     * Names the view inside the inflated layout that holds this container's child screens.
     */
    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }
}
