package jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import settings.SettingsDataSource
import settings.SettingsRepositoryImpl

/**
 * My EPOS first tab (service registration): the way to register the smartphone payment, which
 * reads the current authentication setting first.
 */
class ServiceRegistrationFragment : BaseFragment() {

    private val viewModel: SettingsDataSource by lazy {
        SettingsRepositoryImpl(LocalRepository(requireContext()), EposRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_registration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getLoadingSubject().observeOnUiThread().subscribe { setActivityFlag(it) }
        view.findViewById<View>(R.id.tvSmartphonePayment).disableMultipleClick {
            viewModel.getAuthentication().observeOnUiThread().subscribe({ response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.authenticationConfig?.let {
                        (parentFragment?.parentFragment as? VelroVikContainerFragment)?.openSmartPhonePayment(it)
                    }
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
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        fun newInstance() = ServiceRegistrationFragment()
    }
}
