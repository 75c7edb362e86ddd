/*
 * Shows the VELROVIK customer-information screen and turns each row tap into opening a link taken
 * from the category data. onViewCreated wires the row listeners and, when the parent is
 * VelroVikFragment, sets its tab-1 callback to log a screen view; onBackStateChanged logs the same
 * screen view. Each tap reads the category again from the lazily built repository and passes one
 * field's readValue to the grandparent container's openUrl. The account-transfer row is the
 * exception: it opens the browser from this fragment's context.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.customerinfo

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikFragment
import kotlinx.android.synthetic.main.fragment_customer_info.*
import app.menu.VelroVikCategoryRepository
import app.menu.VelroVikCategorySource

class CustomerInfoFragment : BaseFragment() {
    /**
     * MyEPOSカテゴリのリンク取得元
     */
    private val categorySource: VelroVikCategorySource by lazy {
        // Built on first access, which is the first row tap, so requireContext runs only then,
        // when the fragment is attached; that one repository instance serves every later tap.
        VelroVikCategoryRepository(LocalRepository(requireContext()))
    }

    companion object Factory {
        /**
         * インスタンス化
         */
        fun create() = CustomerInfoFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is fetched here: the listeners read category data only when a row is tapped.
        setupClickListeners()

        // Register the screen tracking callback with VelroVikFragment
        (parentFragment as? VelroVikFragment)?.apply {
            // The screen view is tracked when tab 1 is selected, but only if the direct parent is
            // VelroVikFragment; otherwise tab switches log nothing here.
            onTab1Selected = {
                KarteTracker.trackScreenViewWithIam(
                    "epos_lifeapp_VELROVIK_CustomerInformation",
                    "epos_lifeapp_VELROVIK_お客さま情報"
                )
            }
        }
    }

    /**
     * Each row follows one pattern: on a click guarded against rapid repeats, read the current
     * category and pass one link field's readValue on, which may be null.
     */
    private fun setupClickListeners() {
        // VelroVikData (VelroVikCategory.customerReference)
        rlConfirm.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                // Each link goes through the grandparent VelroVikContainerFragment; under any other
                // hierarchy the click does nothing. The category is read at click time, so a
                // missing category or field passes null to openUrl.
                openUrl(categorySource.getVelroVikCategory()?.customerReference?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.cardReissueReasonSelect)
        rlNameChange.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.cardReissueReasonSelect?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.userIdModification)
        rlChangeEpos.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.userIdModification?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.passwordModification)
        rlNetPasswordChange.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.passwordModification?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.customerReference)
        rlConfirm.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.customerReference?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.requestPin)
        rlNotificationPin.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.requestPin?.readValue)
            }
        }
        // VelroVikData (VelroVikCategory.netAccountTransfer)
        rlChangeAccount.onClickWithAvoidRapidAction {
            // Unlike the other rows, this one skips VelroVikContainerFragment and opens the link
            // through the fragment's context, so it works under any parent hierarchy; when the
            // fragment is detached, context is null and the tap does nothing.
            context?.openBrowser(categorySource.getVelroVikCategory()?.netAccountTransfer?.readValue)
        }
        // VelroVikData (VelroVikCategory.unSubscribeEposNet)
        rlEposNetWithdraw.onClickWithAvoidRapidAction {
            (parentFragment?.parentFragment as? VelroVikContainerFragment)?.run {
                openUrl(categorySource.getVelroVikCategory()?.unSubscribeEposNet?.readValue)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the synthetic row views used in setupClickListeners come from this
        // layout.
        return inflater.inflate(R.layout.fragment_customer_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nothing needs reloading on resume because every tap reads the category afresh.
     */
    override fun refreshOnResume() {
        // no impl.
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onBackStateChanged(isBack: Boolean) {
        // isBack is ignored, so every back-state change logs a screen view with the same pair of
        // names as the tab-1 callback.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_VELROVIK_CustomerInformation",
            "epos_lifeapp_VELROVIK_お客さま情報"
        )
    }
}
