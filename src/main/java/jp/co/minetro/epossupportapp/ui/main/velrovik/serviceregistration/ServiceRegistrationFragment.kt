/*
 * Lists six services as VelroVikInfoView rows, each marked registered or not, and each opening a
 * page that depends on that mark. loadTop fetches the top response, keeps it in top, and saves
 * tsumikiAccountStatus into TsumikiSettings before re-marking the rows. It runs when the view is
 * created and again whenever the parent VelroVikFragment invokes onTab0Selected. isRegistered and
 * link both read top and TsumikiSettings at the moment they run, so a tap before a successful load
 * opens the unregistered page for the first five services. Every page opens through the
 * grandparent VelroVikContainerFragment.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.startup.url.UrlProvider
import app.startup.url.UrlProviderImpl
import app.startup2.TsumikiSettings
import app.startup2.TsumikiSettingsImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.VelroVikTopResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikFragment
import jp.co.minetro.epossupportapp.ui.widget.VelroVikInfoView
import settings.SettingsDataSource
import settings.SettingsRepositoryImpl

/**
 * Velrovik first tab (service registration): the member's services from the top screen's answer
 * (velrovik_top), each with its registered / unregistered badge, opening the page for that state.
 * Loaded again when the tab is selected or the member comes back to it (onTab0Selected).
 */
class ServiceRegistrationFragment : BaseFragment() {

    /**
     * Supplies the loading stream, the top request and the category that holds most of the page
     * URLs.
     */
    private val viewModel: SettingsDataSource by lazy {
        SettingsRepositoryImpl(LocalRepository(requireContext()), EposRepository())
    }
    private val tsumikiSettings: TsumikiSettings by lazy { TsumikiSettingsImpl(LocalRepository(requireContext())) }
    private val etcCardReference: UrlProvider by lazy { UrlProviderImpl(LocalRepository(requireContext())) }
    private var top: VelroVikTopResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_registration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each loading value goes to setActivityFlag. The next line hooks loadTop to
        // onTab0Selected only when the parent is a VelroVikFragment, and each new view replaces
        // the earlier callback.
        viewModel.getLoadingSubject().observeOnUiThread().subscribe { setActivityFlag(it) }
        (parentFragment as? VelroVikFragment)?.onTab0Selected = { loadTop() }
        // link(id) is evaluated on each click, so it reflects the latest top response rather than
        // the state when the listener was set.
        ROWS.forEach { id -> view.findViewById<View>(id).disableMultipleClick { openLink(link(id)) } }
        view.findViewById<View>(R.id.tvChangeDesign).disableMultipleClick {
            // The design change page comes from the category, which can be null when no category
            // is available.
            openLink(viewModel.getVelroVikCategory()?.changeDesign?.readValue)
        }
        loadTop()
    }

    private fun loadTop() {
        viewModel.getVelroVikTop().observeOnUiThread().subscribe({ response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                top = response
                // A null status is stored as an empty string, which isRegistered treats as not
                // registered. This must happen before the rows are re-marked below, because the
                // vTsumiki row reads the stored value.
                tsumikiSettings.tsumikiCusDiv = response.tsumikiAccountStatus.orEmpty()
                // Whether vTsumiki is shown follows whether tsumikiDispFlg equals REGISTERED.
                view?.findViewById<View>(R.id.vTsumiki)?.handleVisibilityGone(response.tsumikiDispFlg == REGISTERED)
                // view is null if the answer arrives after the view is destroyed. The rows are
                // then skipped, but top and the stored status are still updated.
                ROWS.forEach { id -> view?.findViewById<VelroVikInfoView>(id)?.setRegister(isRegistered(id)) }
            } else {
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(message = response.errorMessage)
                }
            }
        }, { e ->
            (e as? ApiException)?.let {
                showErrorAlertOneButton(null, it.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false)
            }
        })
    }

    /**
     * Compares the id's flag with REGISTERED, and a null top or flag gives false:
     * etcCardRegistrationFlg "1" gives true, "0" gives false. Any unlisted id uses the stored
     * Tsumiki status, and vTsumiki is the only such id among ROWS.
     */
    private fun isRegistered(id: Int): Boolean = when (id) {
        R.id.vPrepaid -> top?.prepaidCardRegistrationFlg
        R.id.vVirtual -> top?.virtualCardRegistrationFlg
        R.id.vEtc -> top?.etcCardRegistrationFlg
        R.id.vShoppingProtection -> top?.shoppingProtectionRegistrationFlg
        R.id.vRoomId -> top?.roomIdPointRegistrationFlg
        else -> tsumikiSettings.tsumikiCusDiv
    } == REGISTERED

    /** The service's page: the registered member's, or the one that registers it. */
    private fun link(id: Int): String? {
        val category = viewModel.getVelroVikCategory()
        // Decides which of the two URLs each row returns.
        val registered = isRegistered(id)
        return when (id) {
            R.id.vPrepaid -> (if (registered) category?.prepaidCardReference else category?.unRegisterPrePaid)?.readValue
            R.id.vVirtual -> (if (registered) category?.virtualCardReference else category?.unRegisterVirtual)?.readValue
            // A registered ETC card takes its page from UrlProvider instead of the category.
            R.id.vEtc -> if (registered) etcCardReference.getUrl() else category?.unRegisterEtc?.readValue
            R.id.vShoppingProtection ->
                (if (registered) category?.shoppingInsurance else category?.unRegisterShoppingInsurance)?.readValue
            R.id.vRoomId -> (if (registered) category?.roomId else category?.unRegisterRoomId)?.readValue
            else -> if (registered) tsumikiSettings.tsumikiReadValue else tsumikiSettings.unRegisteredTsumikiReadValue
        }
    }

    /**
     * Does nothing when the grandparent is not a VelroVikContainerFragment.
     */
    private fun openLink(url: String?) = (parentFragment?.parentFragment as? VelroVikContainerFragment)?.openUrl(url)

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        /**
         * The value that every registration and display flag here is compared with.
         */
        private const val REGISTERED = "1"
        /**
         * vTsumiki is the one id handled by the else branches of isRegistered and link.
         */
        private val ROWS = listOf(R.id.vPrepaid, R.id.vVirtual, R.id.vEtc, R.id.vShoppingProtection, R.id.vRoomId, R.id.vTsumiki)

        fun newInstance() = ServiceRegistrationFragment()
    }
}
