/*
 * Hosts the 借りる tab. It inflates a layout with one child container, seeds that container with
 * BorrowReturnTopFragment, and takes the tab background from the child currently in the container.
 * getContainerId is the one id shared by the seeding call and the color lookup, so changing the
 * layout's container id means changing it there.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.top.BorrowReturnTopFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

/**
 * 借りるタブコンテナに展開されるフラグメント
 */
class BorrowReturnContainerFragment : BaseContainerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_borrow_return_container, container, false)
    }

    /**
     * Runs on each view creation, placing a new BorrowReturnTopFragment in the container, tagged
     * with its class name, unless child screens are being restored from saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 借入金画面各種を子フラグメントとして配置
        if (savedInstanceState == null) {
            replaceChildFragment(
                getContainerId(),
                BorrowReturnTopFragment.create(),
                BorrowReturnTopFragment::class.java.name
            )
        }
    }

    companion object {

        fun newInstance(): BorrowReturnContainerFragment {
            return BorrowReturnContainerFragment()
        }
    }

    override val backgroundColorRes: Int get() {
        // This is read fresh each time. For example, it yields white while a web view child is
        // current, and the tab color again once any other child is current.
        return if (
            getCurrentFragment(getContainerId()) is EPOSWebViewFragment
        ) {
            R.color.colorWhite
        } else {
            R.color.colorMenuBorrowReturn
        }
    }

    override fun getContainerId(): Int = R.id.frBorrowReturnContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {

    }
}
