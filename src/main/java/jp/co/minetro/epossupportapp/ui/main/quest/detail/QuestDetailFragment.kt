/*
 * Shows the detail screen for one quest and acts on its action button. The quest arrives as a
 * Parcelable argument and is handed to the QuestContract view model in onCreate; bindQuestData
 * later reads it back to fill in or hide each view. The button either asks the view model to clear
 * the quest and reacts through handleClearResponse, or goes straight to openLink, which routes by
 * link type to a native menu, the parent's URL handler, an in-app web view, the browser or the
 * notification settings flow. A loading stream from the view model drives the activity's busy flag
 * while the view exists, and analyticsPending holds back a screen-view event until the next
 * refreshOnResume after an internal link is followed.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.model.QuestLinkType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.QuestClearJudgmentError
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.isGone
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

import quest.QuestContract
import quest.QuestInteractor

import me.grantland.widget.AutofitTextView

class QuestDetailFragment : BaseFragment() {

    /**
     * Built on first access, and requireContext needs the fragment to be attached. The first
     * access is setData in onCreate, after super.onCreate, so attachment holds there.
     */
    private val viewModel: QuestContract by lazy {
        QuestInteractor(
            EposRepository(),
            LocalRepository(context = requireContext())
        )
    }

    /**
     * Set by openLink for every internal link, including one whose linkUrl matches no branch.
     * refreshOnResume clears it, so the screen-view event is sent once per internal link.
     */
    private var analyticsPending = false

    /**
     * Holds a closure that disposes the loading subscription made in onViewCreated. It is null
     * before the view exists and after onDestroyView.
     */
    private var disposeLoading: (() -> Unit)? = null

    companion object {
        /**
         * A null detail leaves the bundle without "key_data". Bundle.getParcelable then returns
         * null, so onCreate passes null to setData, and bindQuestData binds nothing.
         */
        fun newInstance(
            detail: QuestDetail?
        ): QuestDetailFragment {
            val fragment = QuestDetailFragment()
            val args = Bundle()
            detail?.let {
                args.putParcelable("key_data", it)
            }
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission from the loading subject sets the activity flag on the UI thread. The cast
        // requires the subject to emit Booleans.
        val loadingDisposable = viewModel.getLoadingSubject()
            .observeOnUiThread()
            .subscribe {
                setActivityFlag(it as Boolean)
            }
        // onDestroyView invokes and clears this closure, so the subscription ends with the view
        // rather than with the fragment.
        disposeLoading = { loadingDisposable.dispose() }

        bindQuestData()
        setupButtons()
    }

    /**
     * The Karte event fires only when analyticsPending is set. A missing quest or name leaves the
     * label ending in "詳細_" with nothing after it.
     */
    override fun refreshOnResume() {
        if (analyticsPending) {
            KarteTracker.trackKarteScreenView("epos_lifeapp_quest_Details", "epos_lifeapp_エポスクエスト_詳細_${viewModel.getData()?.name ?: ""}")
            analyticsPending = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_quest_detail, container, false)
    }

    override fun onDestroyView() {
        // Disposed before super.onDestroyView so no loading update reaches the activity after the
        // view is torn down.
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    private fun setupButtons() {
        // Pops this fragment off its parent container. Nothing happens when the parent is not a
        // BaseContainerFragment.
        requireView().findViewById<ImageView?>(R.id.imgBack)?.let {
            it.disableMultipleClick {
                val parent = parentFragment as? BaseContainerFragment
                parent?.popChildFragment()
            }
        }
        requireView().findViewById<Button?>(R.id.btnClearQuest)?.let {
            it.disableMultipleClick {
                // A clearable quest goes through the server clear call first, and only a
                // successful result follows the link. Otherwise the link opens with no server
                // call. API errors from the call go to showError.
                if (viewModel.isClearable()) {
                    viewModel.clearQuest().observeOnUiThread()
                        .subscribe({ response ->
                            handleClearResponse(response)
                        }, { throws ->
                            showError(throws)
                        })
                } else {
                    openLink(isOpenWebView = false)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindQuestData() {
        // With no quest data every view keeps its inflated state, including the button.
        viewModel.getData()?.let {

            // Only a null name hides the title, so an empty string still leaves the view shown
            // with empty text.
            it.name?.let {
                requireView().findViewById<TextView?>(R.id.tvQuestName)?.let { tv ->
                    tv.text = it
                }
            } ?: kotlin.run {
                requireView().findViewById<TextView?>(R.id.tvQuestName)?.let { tv ->
                    tv.makeGone()
                }
            }

            // Unlike the name, a blank description also counts as missing. It hides the text and
            // arrow, and the message box becomes invisible, so it still takes its space, rather
            // than gone.
            if (it.description.isNullOrBlank()) {
                requireView().findViewById<TextView?>(R.id.tvDescription)?.let { tv ->
                    tv.makeGone()
                }
                requireView().findViewById<ImageView?>(R.id.imgArrow)?.let { imgView ->
                    imgView.makeGone()
                }
                requireView().findViewById<ConstraintLayout?>(R.id.clMessageBox)?.let { layout ->
                    layout.makeInVisible()
                }
            } else {
                requireView().findViewById<TextView?>(R.id.tvDescription)?.let { tv ->
                    tv.text = it.description
                }
            }

            // A null URL hides the image view. The container check at the end of this method reads
            // that gone state.
            it.detailsImgUrl?.let { url ->
                requireView().findViewById<ImageView?>(R.id.imgQuest)?.let { imgView ->
                    Glide.with(this)
                        .loadWithBasicAuth(url)
                        .into(imgView)
                }
            } ?: kotlin.run {
                requireView().findViewById<ImageView?>(R.id.imgQuest)?.let { imgView ->
                    imgView.makeGone()
                }
            }

            // notes5 fills the utility note title and notes6 fills its body. Each view is hidden
            // only when its value is null.
            it.notes5?.let {
                requireView().findViewById<AutofitTextView?>(R.id.tvUtilityNoteTitle)?.let { tv ->
                    tv.text = it
                }
            } ?: kotlin.run {
                requireView().findViewById<AutofitTextView?>(R.id.tvUtilityNoteTitle)?.let { tv ->
                    tv.makeGone()
                }
            }

            it.notes6?.let {
                requireView().findViewById<TextView?>(R.id.tvUtilityNote)?.let { tv ->
                    tv.text = it
                }
            } ?: kotlin.run {
                requireView().findViewById<TextView?>(R.id.tvUtilityNote)?.let { tv ->
                    tv.makeGone()
                }
            }

            // Each present note gets a trailing newline and a missing one adds nothing. For
            // example, notes1 = "A", notes2 = null, notes3 = "B" and notes4 = null give "A\nB\n".
            // If notes1 is " " and the rest are null, the result is " \n", which is blank, so
            // tvNote is hidden.
            var note1 = it.notes1?.let { s -> "$s\n" } ?: ""
            var note2 = it.notes2?.let { s -> "$s\n" } ?: ""
            var note3 = it.notes3?.let { s -> "$s\n" } ?: ""
            var note4 = it.notes4?.let { s -> "$s\n" } ?: ""
            if ("${note1}${note2}${note3}${note4}".isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvNote).let { tv ->
                    tv.text = "${note1}${note2}${note3}${note4}"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvNote).let { tv ->
                    tv.makeGone()
                }
            }

            // The button needs linkName, linkType and linkUrl all non-null and non-blank.
            // `?.isNotBlank() != true` treats null the same as blank. The listener from
            // setupButtons is still attached when the button is gone.
            if (it.linkName?.isNotBlank() != true || it.linkType?.isNotBlank() != true || it.linkUrl?.isNotBlank() != true) {
                requireView().findViewById<Button?>(R.id.btnClearQuest)?.let { tv ->
                    tv.makeGone()
                }
            } else {
                requireView().findViewById<Button?>(R.id.btnClearQuest)?.setText(it.linkName)
            }

            // This runs after the image and utility-note steps above, because it relies on their
            // gone states. When all three views are gone, both note containers are hidden and
            // clBottom is pinned to the top of its constraints with a vertical bias of 0.
            if (requireView().findViewById<AutofitTextView>(R.id.tvUtilityNoteTitle).isGone && requireView().findViewById<TextView>(R.id.tvUtilityNote).isGone && requireView().findViewById<
                    ImageView
                >(R.id.imgQuest).isGone) {
                requireView().findViewById<ConstraintLayout>(R.id.clTitleNote).makeGone()
                requireView().findViewById<ConstraintLayout>(R.id.clQuestUtility).makeGone()
                val param = requireView().findViewById<ConstraintLayout>(R.id.clBottom).layoutParams as ConstraintLayout.LayoutParams
                param.verticalBias = 0.0f // here is your bias
                requireView().findViewById<ConstraintLayout>(R.id.clBottom).layoutParams = param
            }

        }
    }

    /**
     * Sends the same screen-view event as refreshOnResume, whatever the value of isTop.
     */
    override fun onBackStateChanged(isTop: Boolean) {
        KarteTracker.trackKarteScreenView("epos_lifeapp_quest_Details", "epos_lifeapp_エポスクエスト_詳細_${viewModel.getData()?.name ?: ""}")
    }

    private fun openLink(isOpenWebView: Boolean) {
        // A link type other than internal, web view, external or external browser does nothing,
        // and so does a missing quest.
        viewModel.getData()?.also {
            if (it.linkType == QuestLinkType.INTERNAL.value) {
                analyticsPending = true
                if (it.linkUrl == NativeScreenType.NOTIFICATION_SETTING.value) {
                    // The notification settings screen needs the current settings, so they are
                    // fetched first. The parent shows them only if the fetch succeeds.
                    viewModel.getSettingInfo().observeOnUiThread()
                        .subscribe({ response ->
                            handleNotificationSettingResponse(response)
                        }, { throws ->
                            showError(throws)
                        })
                } else if (it.linkUrl == NativeScreenType.MEYASU_001.value) {
                    ((activity) as? MainActivity)?.onTransition?.invoke(
                        TransitionMenuType.USER_GUIDE,
                        MenuContainer.USER_HISTORY.value, it.linkUrl ?: "", ""
                    )
                } else if (it.linkUrl == NativeScreenType.DORVELIN_006.value) {
                    ((activity) as? MainActivity)?.onTransition?.invoke(
                        TransitionMenuType.OTHER,
                        MenuContainer.USER_HISTORY.value, it.linkUrl ?: "", ""
                    )
                } else if (it.linkUrl == NativeScreenType.LORLEVIO.value) {
                    ((activity) as? MainActivity)?.apply {
                        // LORLEVIO and MY_EPOS switch menus through onMenuSelected, while the
                        // other native targets go through onTransition with a menu type, a
                        // container value and the linkUrl. All of them do nothing when the host is
                        // not MainActivity or the callback is null.
                        this.onMenuSelected?.invoke(MenuContainer.LORLEVIO.value)
                    }
                } else if (it.linkUrl == NativeScreenType.MY_EPOS.value) {
                    ((activity) as? MainActivity)?.apply {
                        this.onMenuSelected?.invoke(MenuContainer.MY_EPOS.value)
                    }
                } else if (it.linkUrl == NativeScreenType.MORE_MENU_VIEW_MODE.value) {
                    ((activity) as? MainActivity)?.onTransition?.invoke(
                        TransitionMenuType.OTHER, MenuContainer.HOME.value, it.linkUrl ?: "", ""
                    )
                }
            } else if (it.linkType == QuestLinkType.WEB_VIEW.value) {
                // isOpenWebView is true only on the error-dialog path of handleClearResponse. That
                // path opens EPOSWebViewActivity instead of passing the URL to the parent
                // QuestContainerFragment.
                if (isOpenWebView) {
                    openWebView(false)
                } else {
                    FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.QUEST.value)
                    (parentFragment as? QuestContainerFragment)?.openUrl(it.linkUrl ?: "", true)
                }
            } else if (it.linkType == QuestLinkType.EXTERNAL.value || it.linkType == QuestLinkType.EXTERNAL_BROWSER.value) {
                // Both external link types end in the system browser through openWebView(true).
                openWebView(true)
            }
        }
    }

    /**
     * Only ApiException produces an alert, and any other throwable shows nothing. The title is
     * hidden when the activity reports the code as a no-network error, and shown when the host is
     * not a BaseActivity.
     */
    private fun showError(t: Throwable) {
        (t as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = ((activity) as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    private fun handleClearResponse(response: QuestClearResponse) {
        // Success is a substring match against the success code, and a null resultCode becomes "",
        // which never matches. handleNotificationSettingResponse uses exact equality instead.
        if (response.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {
            openLink(isOpenWebView = false)
        } else {
            ((activity) as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                // This branch is the trailing lambda passed to showErrorDialog. Codes 5021, 5022
                // and 5043 still follow the link, in web-view mode. Code 5023 shows an alert and
                // opens the browser on OK. Code 5024 opens the browser at once. Every other code
                // gets a plain alert.
                when (response.detailCode) {
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5021.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5022.code,
                    QuestClearJudgmentError.API_DETAIL_CODE_5043.code -> {
                        openLink(isOpenWebView = true)
                    }
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5023.code -> {
                        showErrorAlertOneButton(
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            message = response.errorMessage,
                            onOkButtonClick = { openWebView(true) }
                        )
                    }
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5024.code -> {
                        openWebView(isExternal = true)
                    }
                    else -> {
                        showErrorAlertOneButton(
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            message = response.errorMessage
                        )
                    }
                }
            }
        }
    }

    private fun openWebView(isExternal: Boolean) {
        // The link opens only when linkUrl is non-blank and needProcess returns true. A blank or
        // null URL, or a false result, opens CommonErrorActivity with detail code 5030 instead.
        // Both paths use the same request code.
        if (viewModel.getData()?.linkUrl?.isNotBlank() == true && viewModel.getData()?.linkUrl?.needProcess() != false) {
            // The current menu is set to QUEST before leaving the app's screens, and onDestroy
            // resets it to HOME.
            FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.QUEST.value)
            if (isExternal) {
                activity?.apply {
                    openBrowser(viewModel.getData()?.linkUrl)
                }
            } else {
                val intent = Intent(
                    requireContext(),
                    EPOSWebViewActivity::class.java
                )
                // The URL travels under "KEY_WEB_VIEW_TYPE", and the direction and close icon
                // travel as enum ordinals. Reordering either enum changes what EPOSWebViewActivity
                // receives.
                intent.putExtra("KEY_WEB_VIEW_TYPE", viewModel.getData()?.linkUrl)
                intent.putExtra(
                    "KEY_OPEN_DIRECTION",
                    OpenWebViewDirection.BOTTOM.ordinal
                )
                intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                startActivityForResult(intent, 9463, null)
            }
        } else {
            val intent = Intent(
                requireContext(),
                CommonErrorActivity::class.java
            )
            intent.putExtra(
                "KEY_LS_API_DETAIL_CODE",
                EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
            )
            startActivityForResult(intent, 9463, null)
        }
    }

    private fun handleNotificationSettingResponse(response: SettingInfoResponse) {
        // On success the parent QuestContainerFragment shows the converted settings. On failure,
        // the trailing lambda of the error dialog shows a follow-up alert with the same message.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (parentFragment as? QuestContainerFragment)?.showNotificationSetting(response.toNotificationSetting())
        } else {
            ((activity) as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                showErrorAlertOneButton(
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    message = response.errorMessage
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the current menu to HOME after QUEST may have been set by openLink or
        // openWebView.
        FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.HOME.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setData here is the first access to the lazy view model. A null arguments bundle leaves
        // the data unset, so bindQuestData and openLink do nothing.
        arguments?.let { bundle ->
            viewModel.setData(bundle.getParcelable("key_data"))
        }
    }
}
