/*
 * Shows the fragment_usable_store layout and, when its close button is tapped, selects the payment
 * code through PaymentCodeAction, sets RESULT_OK with the activity's own intent and finishes the
 * host activity.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.usablestore

import app.analytics.KarteTracker
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import paymentcode.PaymentCodeAction
import paymentcode.PaymentCodeCallback

class UsableStoreFragment : BaseFragment() {

    companion object {

        fun newInstance(): UsableStoreFragment {
            return UsableStoreFragment()
        }
    }

    /**
     * Created lazily on first access, so requireContext() runs on the first close tap, while the
     * fragment is attached, rather than at construction, where it would throw.
     */
    private val viewModel: PaymentCodeCallback by lazy { PaymentCodeAction(LocalRepository(requireContext())) }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usable_store, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseButton()
    }

    private fun bindCloseButton() {
        requireView().findViewById<Button>(R.id.btnClose).onClickWithAvoidRapidAction {
            // If the fragment is detached, activity is null and the tap does nothing: no selection
            // and no result.
            activity?.let { activity ->
                viewModel.selectPaymentCode()
                // The result is set before finish so the caller receives RESULT_OK together with
                // the same intent that started this activity.
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
        }
    }

    override fun onBackStateChanged(isBack: Boolean) {
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_WELROVIO_AcceptanceMark",
            "epos_lifeapp_WELROVIO_アクセプタンスマーク"
        )
    }


}
