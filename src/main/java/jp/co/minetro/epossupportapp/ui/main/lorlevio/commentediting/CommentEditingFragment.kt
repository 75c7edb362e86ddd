/*
 * Lets the user edit the comment lines of one locally cached LorleVio detail and post them. On
 * view creation it builds the data source, reads the cached detail and its image URLs, passes
 * loading state to setActivityFlag, fills the edit box and wires the input filter and toolbar
 * buttons. Done checks the text, sends the update and, on success, rewrites the cached detail from
 * the edit box and closes the activity with RESULT_OK. Cancel closes it with RESULT_CANCELED.
 * initializeViewModel must run first, since every later step reads lorlevioDetailLocal.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.lorlevio.LorleVioDataSource
import app.lorlevio.LorleVioDataSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioComment
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_lorlevio_comment_editing.*

class CommentEditingFragment : BaseFragment() {

    // Assigned in initializeViewModel; every load, save, check and update call goes through it.
    private lateinit var commentEditingViewModel: LorleVioDataSource

    // The cached detail read once at start; handleUpdateResponse rewrites its comments list in
    // place before saving it back.
    private lateinit var lorlevioDetailLocal: LorlevioDetailLocal
    // Filled once from imageList in initializeViewModel and sent unchanged with every update.
    private val imageUrls: MutableList<String> = mutableListOf()

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_CLOSE

    override fun onBackStateChanged(isBack: Boolean) {
        // Logs the screen view on every call, whatever the value of isBack.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_lorlevio_EditComment",
            "epos_lifeapp_カレンダーコメント編集"
        )
    }

    companion object {
        /**
         * Gives the fragment an empty argument bundle; no values are passed in.
         */
        fun newInstance(): CommentEditingFragment = CommentEditingFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_lorlevio_comment_editing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViewModel()
        bindComments()
        setupInputFilter()
        setupToolbarActions()
    }

    // Nothing is reloaded on resume; the edit box is filled only in onViewCreated.
    override fun refreshOnResume() = Unit

    override fun onPause() {
        super.onPause()
        etCommentEditing?.clearFocus()
    }

    private fun initializeViewModel() {
        commentEditingViewModel = LorleVioDataSourceImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
        // Must come before the comments are bound, because bindComments and the toolbar handlers
        // read this detail.
        lorlevioDetailLocal = commentEditingViewModel.getLorlevioDetailLocal()
        lorlevioDetailLocal.imageList?.forEach {
            imageUrls.add(it.image.toString())
        }
        commentEditingViewModel.loadingSubject
            .observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
    }

    private fun setupInputFilter() {
        val controlCharacterFilter = InputFilter { source, start, end, _, _, _ ->
            filterControlCharacters(source, start, end)
        }
        etCommentEditing.filters = arrayOf(controlCharacterFilter)
    }

    // Follows the InputFilter contract: null keeps the inserted text as typed, and "" drops the
    // whole inserted range. For example, pasting "ab" followed by an emoji rejects all of it,
    // because the emoji's two surrogate chars are type SURROGATE.
    private fun filterControlCharacters(
        source: CharSequence,
        start: Int,
        end: Int
    ): CharSequence? {
        // Only the inserted slice from start to end is checked, not text already in the box.
        for (i in start until end) {
            val charType = Character.getType(source[i])
            // 結合文字、サロゲート文字、その他の記号（絵文字など）は許容しない
            if (charType == Character.NON_SPACING_MARK.toInt() ||
                charType == Character.SURROGATE.toInt() ||
                charType == Character.OTHER_SYMBOL.toInt()) {
                // 許容されない文字が見つかった場合は空文字列を返し、入力をキャンセル
                return ""
            }
        }
        // すべての文字が許容される場合はnullを返し、入力を許可
        return null
    }
    // Splits the edit box text on newlines and drops empty lines. For example, "a\n\nb\n" gives
    // ["a", "b"]. Lines holding only spaces are kept.
    private fun getCommentList(): MutableList<String> {
        val comments = etCommentEditing.text.toString()
        val newComments = mutableListOf<String>()

        comments.split("\n").forEach {
            // 空の文字列じゃない場合は追加
            if (it != "") {newComments.add(it) }
        }
        return newComments
    }

    private fun handleUpdateResponse(response: LorleVioUpdateResponse) {
        // Only SUCCESS and FAILURE codes are handled; any other result code does nothing.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_lorlevio_EditComment",
                "epos_lifeapp_カレンダーコメント編集",
                "epos_lifeapp_lorlevio_CommentRegistrationConfirm",
                "コメントを登録完了"
            )
            response.loginSessionId?.let { commentEditingViewModel.saveSessionId(it) }
            // The cache is cleared with null first, then saved again below with the rebuilt
            // detail.
            commentEditingViewModel.saveLorlevioDetailLocal(null)
            lorlevioDetailLocal.comments?.clear()
            // Rebuilds the comments from the edit box, one LorleVioComment per non-empty line. If
            // comments is null, nothing is added and null is saved.
            getCommentList().forEach{
                lorlevioDetailLocal.comments?.add(LorleVioComment(comment = it))
            }
            with(lorlevioDetailLocal) {
                commentEditingViewModel.saveLorlevioDetailLocal(
                    LorleVioDetailInfo(
                        recNumber = recNumber,
                        cardUseDate = cardUseDate,
                        heartFlag = heart_flag,
                        comments = comments,
                        imageList = imageList
                    )
                )
            }
            // Sets RESULT_OK before going back, so the caller sees the result when this activity
            // closes.
            activity?.apply {
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
        }else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage)
                {
                    // The lambda passed to showErrorDialog shows the server's error message with a
                    // single close button.
                    showErrorAlertOneButton(
                        message = (response.errorMessage),
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
        }
    }
    // Only an ApiException shows an alert; any other error is ignored. The title is hidden when
    // the code counts as a network error.
    private fun showUpdateError(e: Throwable) {
        (e as? ApiException)?.let { error ->
            val isNoNetwork = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            showErrorAlertOneButton(
                message = (error.errorMessage),
                isTitleHidden = isNoNetwork)
        }
    }
    private fun setupToolbarActions() {
        // Runs three checks in order: empty text, too long, four or more images. The first one
        // that fails shows an alert and stops the post. Text such as "\n" passes the empty check
        // but posts an empty comment list. A null recNumber or heart_flag is sent as "".
        tvCommentEditingToolbarDone.onClickWithAvoidRapidAction {
            // 投稿ボタン
            val comment = etCommentEditing.text.toString()

            if (comment.isEmpty()) {
                showErrorAlertOneButton(
                    message = (getString(R.string.lorlevioEmptyContentMessage)),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
                return@onClickWithAvoidRapidAction
            }

            if (commentEditingViewModel.isCommentTooLong(comment)) {
                // 表示前にコメント文字数を確認
                showErrorAlertOneButton(
                    message = (context?.getString(
                            R.string.lorlevioAlertCommentOverMaxSize,
                            commentEditingViewModel.getCommentMaxSize())),
                    buttonText = getString(R.string.errorAlertCloseTitle))
                return@onClickWithAvoidRapidAction
            }

            // A null image list skips this check.
            lorlevioDetailLocal.imageList?.let {
                if (it.size>=4) {
                    showErrorAlertOneButton(
                        message = (getString(R.string.lorlevioImageListSizeErrorMessage)),
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                    return@onClickWithAvoidRapidAction
                }
            }
            // EpoLog詳細情報をWEB APIに送信
            commentEditingViewModel.updateLorleVio(
                "1",
                lorlevioDetailLocal.recNumber?:"",
                lorlevioDetailLocal.heart_flag?:"",
                getCommentList(),
                imageUrls)?.observeOnUiThread()?.subscribe(
                { response -> // 成功時
                    handleUpdateResponse(response)
                },
                { e -> // 失敗時
                    showUpdateError(e)
                })
        }

        // Closes without saving anything and returns RESULT_CANCELED.
        tvCommentEditingToolbarCancel.onClickWithAvoidRapidAction { // 閉じるリクエスト
            activity?.apply {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
        }
    }
    // Joins the non-null comments with "\n" and drops the final newline. For example, ["a", null,
    // "b"] builds "a\nb\n", which becomes "a\nb". A null list skips the loop, and dropLast on ""
    // leaves "".
    private fun bindComments() {
        var comments = ""

        if (lorlevioDetailLocal.comments?.size == 0) {
            comments = ""
        } else {
            lorlevioDetailLocal.comments?.forEach {
                if (it.comment != null) {
                    comments += it.comment + "\n"
                }
            }
            comments = comments.dropLast(1)
        }
        etCommentEditing.setText(comments)
        etCommentEditing.setSelection(etCommentEditing.length()) // カーソルを末尾に移動
    }
}
