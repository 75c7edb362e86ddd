/*
 * Shows the first tutorial page with the customer name from its arguments. newInstance stores the
 * name in the Bundle, and onViewCreated reads it back once the layout's views exist.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.customer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_first_tutorial.*

private const val KEY_CUSTOMER_NAME = "key_customer_name"

class FirstTutorialFragment : BaseFragment() {

    companion object {

        /**
         * The name is non-null here, but showCustomerName still checks for null because the
         * arguments can be absent.
         */
        fun newInstance(customerName: String): FirstTutorialFragment {
            return FirstTutorialFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CUSTOMER_NAME, customerName)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_first_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCustomerName()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Suppresses the lint warning for passing concatenated text to a text view, which this method
     * does.
     */
    @SuppressLint("SetTextI18n")
    private fun showCustomerName() {
        // When no name is stored, tvCustomerName keeps the text its layout gives it.
        val customerName: String? = arguments?.getString(KEY_CUSTOMER_NAME)
        if (customerName != null)
        // The resource string goes after the name, so name A with resource text X shows AX.
        tvCustomerName.text =
                customerName + context?.getString(R.string.firstTutorialCusNamePrefix)
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isVisibleOnBack: Boolean) {}
}
