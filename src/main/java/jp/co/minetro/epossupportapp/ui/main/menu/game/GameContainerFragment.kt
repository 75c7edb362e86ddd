/*
 * Game menu container fragment whose only work is inflating fragment_menu_container and telling
 * BaseContainerFragment to use frMenuContainer, with NavigationType.NONE and no resume refresh.
 */
package jp.co.minetro.epossupportapp.ui.main.menu.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * ゲームメニューコンテナFragment
 */
class GameContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance() = GameContainerFragment()
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false since the fragment framework attaches the returned view to
        // container; true would add it twice.
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
