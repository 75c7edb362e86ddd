/*
 * Hosts the usage-history screens inside one child container: a root UserHistoryFragment is placed
 * when the view is created, and detail, invoice, alert, statement and TalveTor screens are pushed
 * over it with a slide-in animation. Most pushed screens get the root as target fragment with a
 * fixed or caller-given request code, so their results go back to it. A back-stack listener on the
 * child fragment manager recolours the status bar from the top child after each change, and
 * re-shows the activity card when this container is the activity's current fragment. The selected
 * date, usage statements and a loaded flag live in a HomeUsageStore that callers read and write
 * through thin accessors.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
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
     * Created on first access and kept for the life of this fragment instance, so the date,
     * statements and loaded flag outlive a view recreation but not a new instance.
     */
    private val viewModel: HomeUsageStore by lazy { HomeUsageStoreImpl() }

    companion object {
        fun newInstance() = UserHistoryContainerFragment()
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun getContainerId(): Int = R.id.frUserHistoryContainer

    /**
     * Recomputed on every read from whichever child is on top; InvoiceContainerFragment supplies
     * its own colour, and any child not listed falls back to white.
     */
    override val backgroundColorRes: Int
        get() = when (val fragment = getCurrentFragment()) {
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
        addUserHistoryFragment()

        registerBackStackListener()
    }

    /**
     * Held so that onDestroyView can remove exactly the listener that registerBackStackListener
     * added.
     */
    private var backStackChangedListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onDestroyView() {
        // The child fragment manager belongs to the fragment rather than to its view, so without
        // this removal each new view would stack one more listener.
        backStackChangedListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackChangedListener = null
        super.onDestroyView()
    }

    private fun registerBackStackListener() {
        childFragmentManager.addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
            (activity as? BaseActivity)?.applyStatusBarColor(backgroundColorRes)

            // When TalveTorContainerFragment is on top, it is asked to register its own listener
            // instead; the card and the second colour update run only for other top fragments.
            getCurrentFragment().let { fragment ->
                when (fragment) {
                    is TalveTorContainerFragment -> fragment.registerBackStackListener()
                    else -> {
                        (activity as? MainActivity)?.apply {
                            // The card is shown only while the activity's current fragment is this
                            // container, so a change in this back stack does not show it while
                            // another fragment is in front.
                            if (this.currentFragment is UserHistoryContainerFragment) {
                                this.setCardVisible(true)
                            }
                        }

                        (activity as? BaseActivity)?.applyStatusBarColor(backgroundColorRes)
                    }
                }
            }
        }.also { backStackChangedListener = it })
    }

    private fun addUserHistoryFragment() {
        replaceChildFragment(getContainerId(), UserHistoryFragment.newInstance(), UserHistoryFragment::class.java.name)
    }

    fun addDorveLinDetail(
        userHistoryFragment: UserHistoryFragment,
        isFromReading: Boolean,
        monthPosition: Int,
        listDorveLinDetailData: List<DorveLinDetailData>,
        showHelp: Boolean = false
    ) {
        val fragment = DorveLinDetailFragment.newInstance(isFromReading, monthPosition, listDorveLinDetailData, showHelp)
        // The request codes 5512 here, 3232 for TargetAlertFragment and 2323 for
        // UsageStatementFragment let UserHistoryFragment tell apart which screen a result came
        // from.
        fragment.setTargetFragment(userHistoryFragment, 5512)
        addChildFragment(getContainerId(), fragment, DorveLinDetailFragment::class.java.name) {
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * No target fragment is set here, so the invoice screen has no target-fragment result path to
     * the root.
     */
    fun addInvoice() {
        addChildFragment(getContainerId(), InvoiceContainerFragment.newInstance(), InvoiceContainerFragment::class.java.name) {
            animSlideInRightSlideOutRight()
        }
    }

    fun addTalveTor(
        isFromReading: Boolean = false
    ) {
        // The pinch-clear screen opened from here reloads on back. isFromReading is passed as
        // isReadingMaterial.
        addChildFragment(
            getContainerId(),
            TalveTorContainerFragment.newInstance(
                isReadingMaterial = isFromReading,
                openFromUsageStatement = true
            ),
            TalveTorContainerFragment::class.java.name
        ) {
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Differs from addTalveTor in taking the request code from the caller, setting
     * UserHistoryFragment as target, and leaving openFromUsageStatement at its default.
     */
    fun addTalveTorWithRequest(userHistoryFragment: UserHistoryFragment, targetRequestCode: Int, isRequest: Boolean) {
        val fragment = TalveTorContainerFragment.newInstance(
            isReadingMaterial = isRequest
        )
        fragment.setTargetFragment(userHistoryFragment, targetRequestCode)
        addChildFragment(getContainerId(), fragment, TalveTorContainerFragment::class.java.name) {
            animSlideInRightSlideOutRight()
        }
    }

    fun addTargetAlert(userHistoryFragment: UserHistoryFragment, showSecondAmount: Boolean = false) {
        val fragment = TargetAlertFragment.newInstance(showSecondAmount)
        fragment.setTargetFragment(userHistoryFragment, 3232)
        addChildFragment(getContainerId(), fragment, TargetAlertFragment::class.java.name) {
            animSlideInRightSlideOutRight()
        }
    }

    fun addUsageStatement(userHistoryFragment: UserHistoryFragment, month: Int, listHomeUsageStatement: List<HomeUsageStatementData>, isFromReading: Boolean = false) {
        val fragment = UsageStatementFragment.newInstance(month, listHomeUsageStatement, isFromReading)
        fragment.setTargetFragment(userHistoryFragment, 2323)
        addChildFragment(getContainerId(), fragment, UsageStatementFragment::class.java.name) {
            animSlideInRightSlideOutRight()
        }
    }

    /**
     * Pops the child back stack one entry at a time until at most one fragment is left, letting
     * detail and statement screens run their own close logic before each pop, then clears the
     * loaded flag.
     */
    fun popBackStackToRoot() {
        val fragmentManager = childFragmentManager
        while (true) {
            when {
                // fragments.last() is the most recently added child; DorveLinDetailFragment is
                // told to set its result with isKeepFragment = true, and the following pop removes
                // it.
                fragmentManager.fragments.last() is DorveLinDetailFragment -> {
                    (getCurrentFragment(getContainerId()) as? DorveLinDetailFragment)?.setResultAndPop(isKeepFragment = true)
                    fragmentManager.popBackStackImmediate()
                }

                // UsageStatementFragment is closed with isShowingDialog = true before the pop
                // removes it.
                fragmentManager.fragments.last() is UsageStatementFragment -> {
                    (getCurrentFragment(getContainerId()) as? UsageStatementFragment)?.close(isShowingDialog = true)
                    fragmentManager.popBackStackImmediate()
                }

                else -> {
                    // The root is refreshed only from this branch, when a plain pop leaves one
                    // fragment; for example, with only the root present the pop has nothing to
                    // remove, size is 1, and the root reloads its loading state.
                    fragmentManager.popBackStackImmediate()
                    if (fragmentManager.fragments.size == 1) {
                        (getCurrentFragment(getContainerId()) as? UserHistoryFragment)?.refreshLoadingState()
                    }
                }
            }

            // Checked after every pop, so the loop ends as soon as only the root remains.
            if (fragmentManager.fragments.size <= 1) {
                break
            }
        }
        // Cleared so that getIsStatementLoaded returns false once the stack is back at the root.
        viewModel.setLoaded(false)
    }

    fun refreshUserHistory() {
        (getCurrentFragment() as? UserHistoryFragment)?.refreshLoadingState()
    }


    /**
     * Writes the same flag that getIsStatementLoaded reads and that popBackStackToRoot resets to
     * false.
     */
    fun setLoading(loading: Boolean) {
        viewModel.setLoaded(loading)
    }

    /**
     * Date, statements and loaded flag are all kept in viewModel, so child screens that reach them
     * through this container read the same values.
     */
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
        return viewModel.isLoaded()
    }
}
