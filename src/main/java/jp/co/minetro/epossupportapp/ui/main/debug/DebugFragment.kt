/*
 * Shows device and session details for debugging. When the view is created it fills text fields
 * with the current time, a user-agent string, three values from the session info source and,
 * later, the Firebase Messaging token. Tapping tvUpper gathers the title and value fields into one
 * text and copies it to the clipboard. Tapping tvBelow closes the host activity.
 */
package jp.co.minetro.epossupportapp.ui.main.debug

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.copyToClipboard
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import sessioninfo.LocalSessionInfo
import sessioninfo.SessionInfoSource
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugFragment : BaseFragment() {

    companion object {
        fun newInstance() = DebugFragment()
    }

    /**
     * Built on first access in bindDeviceInfo; requireContext throws if the fragment is not
     * attached at that moment.
     */
    private val viewModel: SessionInfoSource by lazy { LocalSessionInfo(LocalRepository(requireContext())) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_debug, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        bindDeviceInfo()
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(backPressEnabled: Boolean) {
    }

    private fun setupClickListeners() {
        // The fields are read when the tap happens, so the FCM token line holds whatever that
        // field shows then, which may be before the token arrives. Six title/value pairs give
        // twelve lines joined by newlines, with no trailing newline.
        requireView().findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
            val text = "${requireView().findViewById<TextView>(R.id.tv_debug_date_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_date).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_userAgent_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_userAgent).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_cust_num2_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_cust_num2).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_session_id_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_session_id).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_uuid_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_uuid).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_fcm_token_title).text}\n" +
                    "${requireView().findViewById<TextView>(R.id.tv_debug_fcm_token).text}"

            // If the fragment has no context by the time of the tap, nothing is copied.
            context?.copyToClipboard(text)
        }

        requireView().findViewById<TextView>(R.id.tvBelow).onClickWithAvoidRapidAction {
            // Finishing the activity also removes this fragment, so the back stack is not used
            // here.
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindDeviceInfo() {
        // Formats to minute precision with no seconds, using the device's default locale.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        requireView().findViewById<TextView>(R.id.tv_debug_date).text = dateFormat.format(Date())
        // Only the OS release part of this string comes from the device; the rest is fixed text.
        requireView().findViewById<TextView>(R.id.tv_debug_userAgent).text =
            "EposLifestyleApp/4.15.3/Android/${Build.VERSION.RELEASE}/Mobile"

        requireView().findViewById<TextView>(R.id.tv_debug_cust_num2).text =
            viewModel.getScrambledCustomerNum()
        requireView().findViewById<TextView>(R.id.tv_debug_session_id).text = viewModel.getSessionId()
        requireView().findViewById<TextView>(R.id.tv_debug_uuid).text = viewModel.getDeviceUuid()

        // The listener runs once the token task completes, which can be after this view is
        // destroyed, so showFcmToken looks the field up through the nullable view.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> showFcmToken(task) }
    }

    private fun showFcmToken(task: Task<String>) {
        try {
            // Reading result on a failed task throws RuntimeExecutionException, which is caught
            // below.
            val fcmToken = task.result
            view?.findViewById<TextView>(R.id.tv_debug_fcm_token)?.text = fcmToken
        } catch (exception: RuntimeExecutionException) {
            // The token could not be fetched; the field is left unchanged
        }
    }
}
