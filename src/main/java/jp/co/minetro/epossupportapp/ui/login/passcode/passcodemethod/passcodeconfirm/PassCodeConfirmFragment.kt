/*
 * Runs the confirm step of passcode setup: the user re-enters the code into a text field, and four
 * dot buttons show how many digits are typed. The expected code arrives in the fragment arguments
 * in onCreate, before onViewCreated builds the view model and wires the listeners. When four typed
 * digits equal that code, a delayed send goes to the view model with the device and session
 * identifiers. On success the returned session id is saved and the screen leaves through
 * popToRoot(2); failures show alerts that leave the same way. Views are looked up through a cache
 * that onDestroyView empties, and the same method cancels the pending send and the request.
 */
package jp.co.minetro.epossupportapp.ui.login.passcode.passcodemethod.passcodeconfirm

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popToRoot
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.widget.CustomNormalToolBar
import app.login3.LoginPassCodeSettings
import app.login3.LoginPassCodeSettingsImpl

class PassCodeConfirmFragment : BaseFragment() {

    private lateinit var viewModel: LoginPassCodeSettings

    /**
     * Stays empty if the argument is missing, so no four-character input can ever match it and
     * nothing is sent.
     */
    private var passCode = ""

    /**
     * Holds the dispose function of the in-flight request so onDestroyView can cancel it.
     */
    private var cancelPassCodeRequest: (() -> Unit)? = null
    /**
     * Used only for the delayed send, so removing its callbacks in onDestroyView drops a send that
     * has not fired yet.
     */
    private val sendHandler = Handler()

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_pass_code_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val localRepository = LocalRepository(requireContext())
        val loginRepository = LoginRepository()
        viewModel = LoginPassCodeSettingsImpl(localRepository, loginRepository)

        // Each value from resultSubject is handed to setActivityFlag on the UI thread.
        viewModel.resultSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }

        // The dots are reset before the listeners are attached, so the first typed digit starts
        // from an all-clear row.
        initView()
        setupClickListeners()
        setupTextWatcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getString("KEY_PASS_CODE_SETTING")?.let {
            passCode = it
        }
    }

    override fun onBackStateChanged(current: Boolean) {
    }

    override fun refreshOnResume() {
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.CLOSE
    }

    private fun initView() {
        findViewCached<Button>(R.id.btnDotOne)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotTwo)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotThree)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotFour)!!.isSelected = false

        setupToolbar()
    }

    private fun setupToolbar() {
        findViewCached<CustomNormalToolBar>(R.id.toolbar)?.apply {
            setTitle(R.string.titlePassCodeSettingAndConfirm)
            setRightIconVisible(View.INVISIBLE)
            setLeftIconVisible(View.VISIBLE)
            setLeftIcon(CustomNormalToolBar.ToolBarIconType.TYPE_CLOSE.resource)

            // The close icon clears the input with the keyboard hidden, then navigates 200 ms
            // later.
            onToolbarLeftIconClick = {
                clearInput(false)

                Handler().postDelayed({
                    (activity as? BaseActivity)?.popToRoot(2)
                }, 200)
            }
        }
    }

    /**
     * Showing the keyboard requires the field to be found, while hiding it passes the lookup
     * result as is, which may be null.
     */
    fun toggleKeyboard(show: Boolean) {
        if (show) {
            activity?.showKeyboard(findViewCached<EditText>(R.id.edtPassCodeConfirm)!!)
        } else {
            activity?.hideKeyboard(findViewCached<EditText>(R.id.edtPassCodeConfirm))
        }
    }

    private fun setupClickListeners() {
        // Every tap target only raises the keyboard, because digits are typed into the text field
        // and not into the dots.
        findViewCached<LinearLayout>(R.id.llPassCodeConfirm)!!.onClickWithAvoidRapidAction {
            toggleKeyboard(true)
        }
        findViewCached<Button>(R.id.btnDotOne)!!.onClickWithAvoidRapidAction {
            toggleKeyboard(true)
        }
        findViewCached<Button>(R.id.btnDotTwo)!!.onClickWithAvoidRapidAction {
            toggleKeyboard(true)
        }
        findViewCached<Button>(R.id.btnDotThree)!!.onClickWithAvoidRapidAction {
            toggleKeyboard(true)
        }
        findViewCached<Button>(R.id.btnDotFour)!!.onClickWithAvoidRapidAction {
            toggleKeyboard(true)
        }
    }

    private fun setupTextWatcher() {
        findViewCached<EditText>(R.id.edtPassCodeConfirm)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start minus before gives the index of the changed digit. Typing the third digit
                // gives 2 - 0 = 2, while deleting it gives 2 - 1 = 1.
                updateDotsFromChange(start - before)
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    val inputText = editable.toString()
                    // Submit once all four digits match the code entered on the previous screen
                    if (editable.length == 4) {
                        // A mismatch sends nothing and leaves all four dots selected until the
                        // user deletes digits.
                        if (inputText == passCode) {
                            // The 200 ms delay goes through sendHandler so that onDestroyView can
                            // cancel it.
                            sendHandler.postDelayed({
                                sendPassCodeSetting(inputText)
                            }, 200)
                        }
                    }
                }
            }
        })
    }

    // Marks the dot for the position of the digit just typed or deleted
    private fun updateDotsFromChange(changeCount: Int) {
        // Worked cases: typing the second digit (1) selects dot two and clears dot three. Deleting
        // the first digit gives -1 and falls to else, which clears dot one. Clearing four digits
        // with setText gives 0 - 4 = -4, which also lands in else.
        when (changeCount) {
            0 -> {
                findViewCached<Button>(R.id.btnDotOne)!!.isSelected = true
                findViewCached<Button>(R.id.btnDotTwo)!!.isSelected = false
            }
            1 -> {
                findViewCached<Button>(R.id.btnDotTwo)!!.isSelected = true
                findViewCached<Button>(R.id.btnDotThree)!!.isSelected = false
            }
            2 -> {
                findViewCached<Button>(R.id.btnDotThree)!!.isSelected = true
                findViewCached<Button>(R.id.btnDotFour)!!.isSelected = false
            }
            3 -> {
                findViewCached<Button>(R.id.btnDotFour)!!.isSelected = true
            }
            else -> {
                findViewCached<Button>(R.id.btnDotOne)!!.isSelected = false
            }
        }
    }

    private fun sendPassCodeSetting(passcode: String) {
        // Both values become empty strings if the activity is not a BaseActivity.
        val deviceUuId = (activity as? BaseActivity)?.getDeviceUuid().orEmpty()
        val loginSessionId = (activity as? BaseActivity)?.getStoredSessionId().orEmpty()
        viewModel.loginPassCodeMethodSetting(
            deviceUuId,
            loginSessionId,
            LoginType.APP_PASS_CODE.type,
            passcode,
            getLoginType()
        )
            .observeOnUiThread()
            .doOnSubscribe {
                // Clearing at subscription empties the field and shows the keyboard. The watcher
                // then sees length 0, so the same code is not sent again.
                clearInput()
            }
            .subscribe(
                { response -> handleResponse(response) },
                { error -> handleError(error) }
            ).let { cancelPassCodeRequest = it::dispose }
    }

    private fun getLoginType(): String {
        // The biometric flag stored by the view model picks which login type string goes to the
        // server.
        return if (viewModel.isBiometricEnabled) {
            LoginType.USE_TOUCH_ID.type
        } else {
            LoginType.NOT_USE_TOUCH_ID.type
        }
    }

    private fun handleResponse(response: CertWayUpdateResponse) {
        when {
            // A result code that matches neither SUCCESS nor FAILURE takes no action.
            response.resultCode.equals(ApiResultStatus.SUCCESS.code) -> {
                // The session id is saved only when the response carries one.
                response.sessionId?.let { viewModel.saveSessionId(it) }
                clearInput(false)
                (activity as? BaseActivity)?.popToRoot(2)
            }

            response.resultCode.equals(ApiResultStatus.FAILURE.code) -> {
                (activity as? BaseActivity)?.let { baseActivity ->
                    val msg = response.errorMessage
                    // The close alert is built in the block handed to showErrorDialog.
                    baseActivity.showErrorDialog(response.detailCode, msg) {
                        // The one-button alert uses the same message, and its button leaves the
                        // screen through popToRoot(2).
                        showErrorAlertOneButton(
                            message = msg,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            (activity as? BaseActivity)?.popToRoot(2)
                        }
                    }
                }
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Only ApiException produces an alert; any other throwable ends with no change to the
        // screen.
        if (error is ApiException) {
            val message = error.message
            // For a no-network code the alert title is hidden. It defaults to false when the
            // activity is not a BaseActivity.
            val isNetworkError = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            showErrorAlertOneButton(message = message, isTitleHidden = isNetworkError) {
                (activity as? BaseActivity)?.popToRoot(2)
            }
        }
    }

    /**
     * With the default argument the keyboard is shown again after the field and dots are cleared.
     */
    private fun clearInput(showKeyboard: Boolean = true) {
        findViewCached<EditText>(R.id.edtPassCodeConfirm)!!.setText("")
        findViewCached<Button>(R.id.btnDotOne)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotTwo)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotThree)!!.isSelected = false
        findViewCached<Button>(R.id.btnDotFour)!!.isSelected = false

        toggleKeyboard(showKeyboard)
    }

    /**
     * Maps view ids to found views; emptied when the view is destroyed so a recreated view does
     * not reuse old instances.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending sends are dropped and the request is cancelled before the cache is cleared.
        sendHandler.removeCallbacksAndMessages(null)
        cancelPassCodeRequest?.invoke()
        cancelPassCodeRequest = null
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            // When the lookup fails, the non-local return exits before anything is stored, so a
            // later call tries again. The cast returns null when the cached view is not of type T.
            view?.findViewById<T>(id) ?: return null
        } as? T
    }
}
