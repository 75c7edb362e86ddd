package jp.co.minetro.epossupportapp.ui.main.userhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.home.usage.HomeUsageStore
import app.home.usage.HomeUsageStoreImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment

class UserHistoryContainerFragment : BaseContainerFragment() {

    /**
     * Created on first access, so usage state lives as long as this fragment instance.
     */
    private val viewModel: HomeUsageStore by lazy { HomeUsageStoreImpl() }

    companion object {
        fun newInstance() = UserHistoryContainerFragment()
    }

    override val navigationType: NavigationType
        get() = NavigationType.NONE

    override val containerId: Int
        get() = R.id.frUserHistoryContainer

    /**
     * The colour follows the top child. An invoice container supplies its own colour, which can
     * change with its content.
     */
    override val backgroundColorRes: Int
        get() = when (val fragment = currentFragment) {
            is UserHistoryFragment -> R.color.colorWhite
            is TargetAlertFragment -> R.color.colorBackgroundTargetAlert
            is TalveTorContainerFragment -> R.color.colorTalveTorTabTitle
            is InvoiceContainerFragment -> fragment.backgroundColorRes
            else -> R.color.colorWhite
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_history_container, container, false)

    override fun refreshOnResume() {
        // No-op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root history screen is placed before the listener is registered.
        addUserHistoryFragment()

        registerBackStackListener()
    }

    private fun registerBackStackListener() {
        // The status bar colour follows the top child, so it is reapplied after every back stack
        // change.
        childFragmentManager.addOnBackStackChangedListener {
            (activity as? BaseActivity)?.applyStatusBarColor(backgroundColorRes)

            // A pinch-clear container on top re-registers its own listener. Any other top applies
            // the status bar layout for the new colour.
            currentFragment.let { fragment ->
                when (fragment) {
                    is TalveTorContainerFragment -> fragment.registerBackStackListener()
                    else -> {
                        (activity as? MainActivity)?.apply {
                            // Only show the card when this container is the activity's current
                            // page, so a change here does not affect another page.
                            if (this.currentFragment is UserHistoryContainerFragment) {
                                this.setCardVisible(true)
                            }
                        }

                        (activity as? BaseActivity)?.applyStatusBarLayout(backgroundColorRes)
                    }
                }
            }
        }
    }

    private fun addUserHistoryFragment() {
        replaceChildFragment(containerId, UserHistoryFragment.newInstance(), UserHistoryFragment::class.java.name)
    }

    fun addDorveLinDetail(
        userHistoryFragment: UserHistoryFragment,
        isFromReading: Boolean,
        monthPosition: Int,
        listDorveLinDetailData: List<DorveLinDetailData>,
        showHelp: Boolean = false
    ) {
        val fragment = DorveLinDetailFragment.newInstance(isFromReading, monthPosition, listDorveLinDetailData, showHelp)
        // Results from the detail screen return to the given history fragment under this request
        // code.
        fragment.setTargetFragment(userHistoryFragment, 5512)
        addChildFragment(containerId, fragment, DorveLinDetailFragment::class.java.name) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun addInvoice() {
        addChildFragment(containerId, InvoiceContainerFragment.newInstance(), InvoiceContainerFragment::class.java.name) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun addTalveTor(
        isFromReading: Boolean = false
    ) {
        // The pinch-clear screen opened from here reloads on back. isFromReading is passed as
        // isFromTalveTor.
        addChildFragment(
            containerId,
            TalveTorContainerFragment.create(
                isFromTalveTor = isFromReading,
                shouldReloadOnBack = true
            ),
            TalveTorContainerFragment::class.java.name
        ) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun addTalveTorWithRequest(userHistoryFragment: UserHistoryFragment, targetRequestCode: Int, isRequest: Boolean) {
        val fragment = TalveTorContainerFragment.create(
            isRequest = isRequest
        )
        // The caller picks the request code, so the history fragment can tell which action it
        // asked for.
        fragment.setTargetFragment(userHistoryFragment, targetRequestCode)
        addChildFragment(containerId, fragment, TalveTorContainerFragment::class.java.name) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun addTargetAlert(userHistoryFragment: UserHistoryFragment, showSecondAmount: Boolean = false) {
        val fragment = TargetAlertFragment.newInstance(showSecondAmount)
        fragment.setTargetFragment(userHistoryFragment, 3232)
        addChildFragment(containerId, fragment, TargetAlertFragment::class.java.name) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun addUsageStatement(userHistoryFragment: UserHistoryFragment, month: Int, listHomeUsageStatement: List<HomeUsageStatementData>, isFromReading: Boolean = false) {
        val fragment = UsageStatementFragment.newInstance(month, listHomeUsageStatement, isFromReading)
        fragment.setTargetFragment(userHistoryFragment, 2323)
        addChildFragment(containerId, fragment, UsageStatementFragment::class.java.name) {
            it.animSlideInRightSlideOutRight()
        }
    }

    fun popBackStackToRoot() {
        val fragmentManager = childFragmentManager
        while (true) {
            when {
                // Each pass pops one entry and rechecks the new top, so a stack of several detail
                // screens unwinds to the root. Detail screens first report a result asking the
                // history to refresh, then are popped.
                fragmentManager.fragments.last() is DorveLinDetailFragment -> {
                    (getCurrentFragment(containerId) as? DorveLinDetailFragment)?.setResultAndPop(isRefreshUserHistory = true)
                    fragmentManager.popBackStackImmediate()
                }

                fragmentManager.fragments.last() is UsageStatementFragment -> {
                    (getCurrentFragment(containerId) as? UsageStatementFragment)?.close(isRefreshUserHistory = true)
                    fragmentManager.popBackStackImmediate()
                }

                else -> {
                    // Any other top fragment is popped without a result. Once only the root is
                    // left, its state is reset.
                    fragmentManager.popBackStackImmediate()
                    if (fragmentManager.fragments.size == 1) {
                        (getCurrentFragment(containerId) as? UserHistoryFragment)?.resetState()
                    }
                }
            }

            // Stop once one fragment or fewer remains, which should be the root history screen.
            if (fragmentManager.fragments.size <= 1) {
                break
            }
        }
        // Clear the store's loaded flag after returning to the root.
        viewModel.setLoaded(false)
    }

    fun refreshUserHistory() {
        (currentFragment as? UserHistoryFragment)?.refresh()
    }


    fun setLoading(loading: Boolean) {
        viewModel.setLoaded(loading)
    }

    fun getSelectedDate(): String {
        return viewModel.getDate()
    }

    fun setUsageStatements(usageStatements: ArrayList<HomeUsageStatementData>?) {
        viewModel.setUsageStatements(usageStatements)
    }

    fun getUsageStatements(): ArrayList<HomeUsageStatementData>? {
        return viewModel.getUsageStatements()
    }

    fun setSelectedDate(date: String) {
        viewModel.setDate(date)
    }

    fun getIsStatementLoaded(): Boolean {
        return viewModel.getIsLoaded()
    }
}
