/*
 * Shows the user-guide screen: a list of guide rows that open web pages inside the parent
 * container, plus a logout row. A lazily built LoginSession provides the row types, the page URLs
 * from common startup data, the card design and the login state, and the adapter is built from it
 * the first time it is used. onViewCreated subscribes to login-state changes and wires the list
 * and its click handlers, and onDestroyView disposes that subscription. A successful logout clears
 * the session, posts an event on RxBus, starts a login screen and then finishes the task's
 * activities.
 */
package jp.co.minetro.epossupportapp.ui.main.userguide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.userguide.LoginSession
import app.userguide.UserGuideAdapter
import app.userguide.UserGuideRepositoryImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.CardDesignDiv
import jp.co.minetro.epossupportapp.data.model.UserGuideItemType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.relogin.ReLoginActivity

class UserGuideFragment : BaseFragment() {
    
    /**
     * Built on first access, which happens in onViewCreated while the fragment is attached, so
     * requireContext succeeds. The domain list read from R.array.eposNetUrlDomain is passed on as
     * allowedDomains.
     */
    private val viewModel: LoginSession by lazy {
        val localRepository = LocalRepository(requireContext())
        val loginRepository = LoginRepository()
        val mainDomain = context?.resources?.getStringArray(R.array.eposNetUrlDomain)
        
        UserGuideRepositoryImpl(
            localRepository = localRepository,
            loginRepository = loginRepository,
            allowedDomains = mainDomain
        )
    }
    
    /**
     * Lazy on the fragment, not the view, so one adapter and its row list are reused if the view
     * is destroyed and created again.
     */
    private val adapter: UserGuideAdapter by lazy {
        UserGuideAdapter(viewModel.getUserGuideTypes())
    }
    
    /**
     * Holds a closure that disposes the current login-state subscription. It is null when no
     * subscription is active.
     */
    private var disposeLoginState: (() -> Unit)? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_guild_line, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupClickListeners()
    }
    
    override fun onDestroyView() {
        // Disposing here stops setActivityFlag from running after the view is gone. Setting the
        // field to null keeps a later onDestroyView from disposing the same subscription twice.
        disposeLoginState?.invoke()
        disposeLoginState = null
        super.onDestroyView()
    }
    
    private fun setupRecyclerView() {
        // Called from onViewCreated; the subscription is disposed in onDestroyView.
        disposeLoginState = viewModel.getLoginStateChanges()
            .observeOnUiThread()
            .subscribe({ flag: Boolean -> setActivityFlag(flag) })
            .let { subscription -> { subscription.dispose() } }
        
        // view is already set at this point because onCreateView has returned before onViewCreated
        // runs.
        view?.findViewById<RecyclerView>(ViewIds.rvUserGuide)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UserGuideFragment.adapter
        }
    }
    
    private fun setupClickListeners() {
        // When the parent is not a UserGuideContainerFragment, isShowSecondAppBar falls back to
        // true. onBackPressed applies the same rule.
        view?.findViewById<ImageView>(ViewIds.imgClose)?.onClickWithAvoidRapidAction {
            (activity as? MainActivity)?.let { mainActivity ->
                mainActivity.updateMainState(
                    isShowSecondAppBar = (parentFragment as? UserGuideContainerFragment)?.openFromHome ?: true
                )
            }
        }
        
        // Each handled type maps to one URL field of the startup data. A null at any step of the
        // chain reaches openUrl as null. Types not listed do nothing.
        adapter.onItemClick = { type ->
            when (type) {
                UserGuideItemType.FIRST_EPOS_CARD -> {
                    val cardType = viewModel.getCardDesignDiv()
                    // For example, a card design value equal to CARD_DESIGN_DIV_48.value opens
                    // userGuideJQUrlBeginner. Any other value opens userGuideUrlBeginner.
                    if (cardType == CardDesignDiv.CARD_DESIGN_DIV_28.value || 
                        cardType == CardDesignDiv.CARD_DESIGN_DIV_48.value) {
                        openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideJQUrlBeginner?.readValue)
                    } else {
                        openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlBeginner?.readValue)
                    }
                }
                UserGuideItemType.HOW_TO_USE -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlUsage?.readValue)
                }
                UserGuideItemType.EPOS_CARD_MEMBERSHIP -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlRule?.readValue)
                }
                UserGuideItemType.LICENCE -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlLicenceAndroid?.readValue)
                }
                UserGuideItemType.CONTRACT -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlInfoContract?.readValue)
                }
                UserGuideItemType.PERSONAL -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlPrivacy?.readValue)
                }
                UserGuideItemType.EPOS_CARD_OFFICIAL -> {
                    openUrl(viewModel.getCommonStartupData()?.generalMenuMaster?.userGuide?.category?.userGuideUrlTos?.readValue)
                }
                else -> {}
            }
        }
        
        // Nothing happens if the host activity is not a BaseActivity, because the device UUID and
        // stored session ID both come from it.
        adapter.onLogout = {
            (activity as? BaseActivity)?.let { baseActivity ->
                viewModel.requestLogout(
                    baseActivity.getDeviceUuid(),
                    baseActivity.getStoredSessionId()
                ).observeOnUiThread().subscribe(
                    { response -> handleLogoutResponse(response) },
                    { throwable -> showError(throwable) }
                )
            }
        }
    }
    
    private fun handleLogoutResponse(response: LogoutResponse) {
        // Only the SUCCESS and FAILURE codes are handled, and any other result code is ignored. On
        // success the order is logout, then a plain Any() event on RxBus, then navigation.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            viewModel.logout()
            RxBus.behavior(Any())
            navigateAfterLogout()
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.let {
                // The one-button alert is shown only from the fallback lambda passed to
                // showErrorDialog.
                it.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }
    
    private fun navigateAfterLogout() {
        // Chooses the next screen from the stored auto-login division. Both auto-login values, or
        // no auto-login with biometrics in use, go to ReLoginActivity. No auto-login without
        // biometrics goes to LoginActivity. Any other value starts nothing.
        val autoLoginDivision = viewModel.getAutoLoginDivision()

        if (autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value ||
            autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
        ) {
            val intent = Intent(requireContext(), ReLoginActivity::class.java)
            startActivityForResult(intent, 9463, null)
            
        } else if (autoLoginDivision == AutoLoginDivision.NONE_AUTO_LOGIN.value) {
            if (viewModel.isUsingBiometricAuthenticate()) {
                val intent = Intent(requireContext(), ReLoginActivity::class.java)
                startActivityForResult(intent, 9463, null)
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivityForResult(intent, 9463, null)
            }
        }

        // Runs in every case after the start call. The newly started screen therefore remains
        // while this activity and those below it with the same affinity close. If no branch
        // matched, they close with nothing started.
        activity?.finishAffinity()
    }
    
    /**
     * Only ApiException errors produce an alert, and any other throwable is dropped silently. The
     * title is shown unless the host BaseActivity reports the code as a no-network error.
     */
    private fun showError(error: Throwable) {
        (error as? ApiException)?.let {
            val message = it.errorMessage
            val isNetworkError = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            
            showErrorAlertOneButton(
                message = message,
                isTitleHidden = isNetworkError
            )
        }
    }
    
    /**
     * A null URL is passed on as an empty string. Nothing opens if the parent is not a
     * UserGuideContainerFragment.
     */
    private fun openUrl(url: String?) {
        (parentFragment as? UserGuideContainerFragment)?.openWebView(
            url = url ?: "",
            isUseReplaceFragment = true
        )
    }
    
    override fun refreshOnResume() {
    
    }
    
    override fun getNavigationType(): NavigationType {
        // Marks this screen as one that is dismissed with a close action. The close button and
        // onBackPressed both restore the main state.
        return NavigationType.CLOSE
    }
    
    override fun onBackPressed() {
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.updateMainState(
                isShowSecondAppBar = (parentFragment as? UserGuideContainerFragment)?.openFromHome ?: true
            )
        }
    }
    
    companion object {
        /**
         * Takes no arguments. All data comes from the repositories when they are first used.
         */
        fun newInstance(): UserGuideFragment {
            return UserGuideFragment()
        }
    }
    
    override fun onBackStateChanged(isFromBackStack: Boolean) {
    }
}
