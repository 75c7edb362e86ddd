/*
 * Runs the screen for a high-low card game session. It builds a CardGame backed by a remote and a
 * local repository, chooses the opening alert, and then drives each round from callbacks on the
 * alert, high-low and top views. A round goes from the start request to the first card and enabled
 * high-low buttons, then to a guess that the CardGame judges; the result picks the second card and
 * an alert whose GameState tag decides what the next alert button press does. The fields points,
 * turn, winCount, firstCardCode and cardType hold the state these callbacks share, and points and
 * turn are sent with the end-game request. The start and end request callbacks check that the view
 * still exists, and the delayed steps look up views through the nullable view.
 */
package jp.co.minetro.epossupportapp.ui.main.game

import app.analytics.KarteTracker
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cardgame.CardGame
import app.cardgame.CardGameImpl
import app.cardgame.RoundResult
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.response.GameEndResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameStartResponse
import jp.co.minetro.epossupportapp.extension.getIdCard
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.game.dialog.CollectPointDialogFragment
import jp.co.minetro.epossupportapp.ui.main.game.dialog.StopGameDialogFragment
import jp.co.minetro.epossupportapp.ui.main.game.tutorial.GameTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.GameAlertView
import jp.co.minetro.epossupportapp.ui.widget.GameCardView
import jp.co.minetro.epossupportapp.ui.widget.GameHighLowView
import jp.co.minetro.epossupportapp.ui.widget.GameTopView
import app.keyboard.AlertLevel
import app.keyboard.GameResult
import app.keyboard.GameState
import io.karte.android.visualtracking.internal.VTHook

class GameFragment: BaseFragment() {

    companion object {
        fun newInstance(): GameFragment {
            return GameFragment()
        }
    }

    /**
     * Set in onViewCreated before bindListeners runs, so every listener and request below can rely
     * on it being initialised.
     */
    private lateinit var viewModel: CardGame

    /**
     * Incremented once per won round and never reset within this fragment, so it counts all wins
     * in the session; it is sent to endGame, passed to the collect-point dialog and used to draw
     * the win stars.
     */
    private var points = 0
    /**
     * Counts every high-low press made while a first card is loaded, whatever the outcome, and is
     * sent to endGame.
     */
    private var turn = 0
    /**
     * Empty until loadFirstCard runs, and the high-low handler ignores presses while it is empty,
     * so no guess can be judged before a card is dealt.
     */
    private var firstCardCode = ""
    private var cardType = ""
    /**
     * Starts at 1, rises by one per continued win and is capped at 3; buildCardPool and
     * judgeResult receive it, and a win while it equals 3 ends the game.
     */
    private var winCount = 1

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onBackStateChanged(isTopStack: Boolean) {}

    override fun refreshOnResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment creates its own CardGameImpl on each view creation, so the fields above and
        // the game object are not shared with any other screen.
        viewModel = CardGameImpl(EposRepository(), LocalRepository(requireContext()))

        // Listeners and the result-subject subscription are attached before any opening alert is
        // shown, so the alert's center button already has its handler when the user first presses
        // it.
        bindListeners()
        
        // チュートリアルを見たか確認
        if (viewModel.isGameMenuRead()) {
            if (viewModel.isGameAvailable()) {
                // 休息中のメッセージを出す
                showSeeYouTomorrow()
            } else {
                showGameStart()
            }
        } else {
            // チュートリアル再生
            showRulesDialog(true)
        }
    }

    private fun endGame(turn: Int,
                        point: Int,
                        shouldCollectPoints: Boolean,
                        shouldPop: Boolean) {
        // A null return from viewModel.endGame means no request is made and nothing further
        // happens on screen.
        viewModel.endGame(turn,
            point,
            shouldPop)?.let {
            it.observeOnUiThread()?.subscribe(
                {
                    // The response may arrive after the view is destroyed; the null check skips
                    // handling then, because the handlers call requireView, which would throw.
                    if (view != null) handleGameEnd(it, shouldCollectPoints)
            },
                {
                    if (view != null) handleError(it)
                })
        }
    }

    private fun handleGameEnd(gameEndResponse: GameEndResponse, shouldCollectPoints: Boolean) {
        // On success, shouldCollectPoints chooses between the point dialog (win or END) and
        // finishing the activity directly (loss or withdrawal).
        if (gameEndResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            if (shouldCollectPoints) {
                showCollectPointDialog()
            } else {
                activity?.finish()
            }
        } else if (gameEndResponse.detailCode == EPOSCommonDetailError.GAME_API_ERROR_CODE_0903.code) {
            // Detail code 0903 shows the resting alert instead of ending the screen, and after
            // 1000 ms the high-low buttons and cards are hidden.
            requireView().findViewById<GameTopView>(R.id.vGameTop).prepareEpokeGame()
            showSeeYouTomorrow()
            Handler(Looper.getMainLooper()).postDelayed(
                {
                   resetHighLowAfterDelay()
                }, 1000)
        } else if (gameEndResponse.detailCode == EPOSCommonDetailError.GAME_API_ERROR_CODE_0904.code) {
            // 制限時間を超えた場合
            showTimeOver()
        } else {
            (activity as? BaseActivity)?.showErrorDialog(gameEndResponse.detailCode, gameEndResponse.errorMessage) {
                // This lambda is handed to BaseActivity.showErrorDialog, and when it runs it shows
                // a one-button alert that closes the activity; if the activity is not a
                // BaseActivity, no dialog is shown at all.
                showErrorAlertOneButton(message = gameEndResponse.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                    activity?.finish()
                })
            }
        }

    }

    /**
     * Runs after a delay, so both lookups go through the nullable view and do nothing if the view
     * is gone by then.
     */
    private fun resetHighLowAfterDelay() {
        view?.findViewById<GameHighLowView>(R.id.viewHighLow)?.let { it.makeInVisible() }
        view?.findViewById<GameCardView>(R.id.viewCard)?.hideCards()
    }

    /**
     * ApiException codes split three ways: no network shows the bad-connection alert, connection
     * timeout reuses the time-over alert, and any other code shows a closing alert; any other
     * Throwable shows its localized message, or an empty message when that is null.
     */
    private fun handleError(e: Throwable) {
        if (e is ApiException) {
            // ネットワーク接続されていない場合、
            if (e.code == EPOSCommonHttpError.NO_NETWORK_EXCEPTION.code) {
                // For no network, the top view is restarted and the bad-connection alert is shown,
                // then the message box fades out with the second argument set to false, as in the
                // time-over case.
                requireView().findViewById<GameTopView>(R.id.vGameTop).startEpokeGame()
                showBadConnection()
                requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(
                        R.string.gameMessageBoxBadConnection,
                        false
                )
            } else if (e.code == EPOSCommonHttpError.CONNECTION_TIMEOUT.code) {
                showTimeOver()
            } else {
                // The title is hidden only when BaseActivity reports the code as a no-network
                // error; outside a BaseActivity the title stays visible.
                showErrorAlertOneButton(message = e.errorMessage,
                        isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false, onOkButtonClick = {
                    activity?.finish()
                })
            }
        } else {
            showErrorAlertOneButton(message = e.localizedMessage ?: "", onOkButtonClick = {
                activity?.finish()
            })
        }
    }


     /* ゲーム開始の結果を処理します。
     */
    private fun handleGameStart(it: GameStartResponse) {
        // Only FAILURE counts as an error here; any other result code goes down the playing
        // branch.
        if (it.resultCode == ApiResultStatus.FAILURE.code) {
            // ゲーム休息エラーの場合
            if (it.detailCode ==  EPOSCommonDetailError.GAME_API_ERROR_CODE_0901.code) {
                // Detail code 0901 shows the resting alert, and the cards are hidden 1000 ms
                // later.
                showSeeYouTomorrow()
                Handler(Looper.getMainLooper()).postDelayed(
                        {
                            resetCardDelayed()
                        }, 1000)
            } else {
                (activity as? BaseActivity)?.showErrorDialog(it.detailCode, it.errorMessage) {
                    // The alert reuses the response's error message and finishes the activity when
                    // closed.
                    showErrorAlertOneButton(message = it.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                        activity?.finish()
                    })
                }
            }
        } else {
            // Switches the alert to PLAYING and loads the first card right away; dealing and
            // enabling the buttons wait 500 ms in showHighLowAfterDelay.
            requireView().findViewById<GameAlertView>(R.id.vGameAlert).setType(GameState.PLAYING)
            loadFirstCard()
            Handler().postDelayed(
                    {
                        showHighLowAfterDelay()
                    }, 500)
        }
    }

    private fun resetCardDelayed() {
        view?.findViewById<GameCardView>(R.id.viewCard)?.hideCards()
    }

    /**
     * Deals the cards, shows the high-low view, enables its buttons and prompts the user to
     * choose; the lookups use the nullable view because this runs after a delay.
     */
    private fun showHighLowAfterDelay() {
        view?.findViewById<GameCardView>(R.id.viewCard)?.dealCards()
        view?.findViewById<GameHighLowView>(R.id.viewHighLow)?.visibility = View.VISIBLE
        view?.findViewById<GameHighLowView>(R.id.viewHighLow)?.enableButtons()
        view?.findViewById<GameTopView>(R.id.vGameTop)?.playMessageFadeOut(R.string.gameChooseCardMessage)
    }

    private fun bindListeners() {
        // Each result the game emits is forwarded to setActivityFlag on the UI thread; this
        // subscription does not check the view.
        viewModel.getResultSubject().observeOnUiThread().subscribe {
            setActivityFlag(it)
        }

        requireView().findViewById<TextView>(R.id.textStop).setOnClickListener {
            onStopClick(it)
        }

        // The alert's three buttons receive the GameState that the last showAlert attached, and
        // that state decides what a press does.
        requireView().findViewById<GameAlertView>(R.id.vGameAlert).run {
            onRightButtonClicked = {
                if (it == GameState.WIN) {
                    // Continuing after a win raises the round level, capped at 3, before
                    // loadFirstCard passes winCount to buildCardPool. For example, from winCount
                    // 1, two continued wins give 2 and then 3, and a third win then shows the END
                    // alert.
                    if (winCount < 3){ winCount++ }
                    requireView().findViewById<GameHighLowView>(R.id.viewHighLow).enableButtons()
                    loadFirstCard()
                    requireView().findViewById<GameCardView>(R.id.viewCard).shuffleCards()
                    requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameChooseCardMessage)
                    requireView().findViewById<GameTopView>(R.id.vGameTop).prepareEpokeGame()
                }
            }

            // The buttons are disabled on every left press, but the game ends with point
            // collection only when the state is WIN; for other states the buttons stay disabled.
            onLeftButtonClicked = {
                requireView().findViewById<GameHighLowView>(R.id.viewHighLow).disableButtons()
                if (it == GameState.WIN) {
                    //ポイントを獲得し、終わる
                    endGame(turn, points, true, false)
                }
            }

            onCenterButtonClicked = {
                when (it) {
                    // ゲームスタートの場合
                    GameState.START -> {
                        //ゲームを開始する
                        viewModel.startGame().observeOnUiThread()
                                .subscribe(
                                        {
                                            // The start response is handled only while the view
                                            // exists; handleGameStart either rests, errors or
                                            // begins the first round.
                                            if (view != null) handleGameStart(it)
                                        },
                                        {
                                            if (view != null) handleError(it)
                                        })
                    }

                    // 引き分けの場合
                    GameState.DRAW -> {
                        // 次のカードを生成する
                        requireView().findViewById<GameHighLowView>(R.id.viewHighLow).enableButtons()
                        // A draw deals a fresh first card at the same winCount, with no change to
                        // points.
                        loadFirstCard()
                        requireView().findViewById<GameCardView>(R.id.viewCard).shuffleCards()
                        requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameChooseCardMessage)
                    }

                    // 負けの場合
                    GameState.LOSS -> {
                        requireView().findViewById<GameHighLowView>(R.id.viewHighLow).disableButtons()
                        // A loss ends without collecting points, so a successful response just
                        // finishes the activity.
                        endGame(turn, points, false, true)
                    }

                    // 終了の場合
                    GameState.END -> {
                        // END follows the third straight win; ending with shouldCollectPoints true
                        // opens the point dialog once the server confirms.
                        requireView().findViewById<GameHighLowView>(R.id.viewHighLow).disableButtons()
                        //ポイントを獲得し、終わる
                        endGame(turn, points, true, false)
                    }
                    // CLOSE is attached by the resting, time-over and bad-connection alerts, so
                    // pressing close there leaves the screen without an end request.
                    GameState.CLOSE -> {
                        activity?.finish()
                    }
                    else -> {}
                }
            }

        }

        requireView().findViewById<GameHighLowView>(R.id.viewHighLow).run {
            // isHigh reports which high-low button was pressed, and it is passed to both
            // judgeResult and decideChoice.
            onHighLowButtonClicked = { isHigh ->

                if (firstCardCode.isNotEmpty()){
                    //ターン数を数える
                    turn += 1

                    // When judgeResult returns null, turn has already been counted but no card or
                    // alert follows.
                    viewModel.judgeResult(firstCardCode, winCount, isHigh)?.let { result ->
                        val secondCardCode = viewModel.getAdjacentCard(firstCardCode, viewModel.decideChoice(isHigh, result))
                        // The second card is chosen from the first card and the judged result, so
                        // the card revealed always matches the outcome shown; it is drawn only
                        // while a context is attached.
                        this@GameFragment.context?.let { ctx ->
                            val image = ctx.getIdCard(viewModel.getTypeCard(cardType), secondCardCode)
                            requireView().findViewById<GameCardView>(R.id.viewCard).setSecondCard(image)
                            requireView().findViewById<GameCardView>(R.id.viewCard).resetSecondCard()
                        }

                        // WIN and DRAW are matched explicitly; any other RoundResult is shown as a
                        // loss.
                        when(result) {
                            RoundResult.WIN -> {
                                points += 1
                                // At winCount 3 the alert offers only a close button tagged END;
                                // below 3 it offers challenge and stop buttons tagged WIN, which
                                // route to the right and left handlers in bindListeners.
                                if (winCount == 3) {
                                    requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.WIN, AlertLevel.RED_ALERT, null, null, getString(R.string.gameCloseButton), GameState.END)
                                    requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameMessageBoxWinThreeGame)
                                } else {
                                    val negativeLabel = getString(R.string.gameStopButton)
                                    val positiveLabel = getString(R.string.gameChallengeButton)
                                    requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.WIN, AlertLevel.RED_ALERT, positiveLabel, negativeLabel, null, GameState.WIN)
                                    requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameMessageBoxWin)
                                }

                                // The win star count follows the running points total, e.g. 2
                                // after a win followed by a draw and then another win.
                                requireView().findViewById<GameTopView>(R.id.vGameTop).stopEpokeGame()
                                requireView().findViewById<GameHighLowView>(R.id.viewHighLow).showGameWinStar(points)

                            }
                            RoundResult.DRAW -> {
                                requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.DRAW, AlertLevel.YELLOW_ALERT, null, null, getString(R.string.gameChallengeButton) , GameState.DRAW)
                                requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameMessageBoxDraw)
                            }
                            else -> {
                                // A loss shows a close button tagged LOSS, and the center handler
                                // then ends the game without points.
                                requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.LOSE, AlertLevel.BLUE_ALERT, null, null, getString(R.string.gameCloseButton), GameState.LOSS)
                                requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameMessageBoxLose)
                                requireView().findViewById<GameTopView>(R.id.vGameTop).startEpokeGame()
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<GameTopView>(R.id.vGameTop).run {
            onGameRuleClicked = {
                showRulesDialog(false)
            }
        }
    }

    /**
     * 中断ボタンが押された場合の処理
     *
     */
    private fun onStopClick(view: View) {
        // VTHook receives the fragment and the clicked view before the click is handled.
        VTHook.hookDynamicInvoke(arrayOf<Any?>(this, view))
        // If the alert reports it can be dismissed, the screen closes without an end request;
        // otherwise a running game is confirmed through the withdrawal dialog.
        if (requireView().findViewById<GameAlertView>(R.id.vGameAlert).isDismissable()) {
            activity?.finish()
        } else {
            showWithdrawalDialog()
        }
    }

    /**
     * 接続不良の場合の処理
     *
     */
    private fun showBadConnection() {
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_game_BadConnection",
            "epos_lifeapp_game_ゲーム（接続不良）"
        )
        // Tagged CLOSE, so the close button finishes the activity with no end request.
        requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.BAD_CONNECTION, AlertLevel.BLUE_ALERT, null, null, getString(R.string.gameCloseButton), GameState.CLOSE)
    }

    /**
     * ポイントを獲得したダイアログを出します。
     *
     */
    private fun showCollectPointDialog() {
        // ポイント獲得ダイアログ表示
        fragmentManager?.let {
            // The dialog receives the points total as it is now, and closing it finishes its host
            // activity.
            val dialog = CollectPointDialogFragment.newInstance(points)
            dialog.closeCallback = {
                dialog.activity?.finish()
            }
            dialog.show(it, CollectPointDialogFragment::class.java.name)
        }
    }

    /**
     * 休息中のダイアログを出します。
     *
     */
    private fun showSeeYouTomorrow() {
        // Tagged CLOSE, so the only way on from the resting state is leaving the screen.
        requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.SEE_YOU_TOMORROW, AlertLevel.YELLOW_ALERT, null, null, getString(R.string.gameCloseButton), GameState.CLOSE)

        requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(R.string.gameMessageBoxSeeYouTomorrow)
        requireView().findViewById<GameTopView>(R.id.vGameTop).playZoomIn()
    }


    /**
     * ゲームスタートするときの処理
     *
     */
    private fun showGameStart() {
        // The opening state: shuffle animation plus an alert created without a GameState argument,
        // whose center button starts the game.
        requireView().findViewById<GameCardView>(R.id.viewCard).playShuffle()

        requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.ARE_YOU_READY, AlertLevel.YELLOW_ALERT, null, null, getString(R.string.gameAreYouReadyButton))
        requireView().findViewById<GameTopView>(R.id.vGameTop).apply {
            val message = getString(R.string.gameMessageBoxGameStart)
            setTextMessageBox(message)
            playZoomInStart()
            playFadeInStart()
        }
    }

    /**
     * ゲーム中断のダイアログを出します。
     *
     */
    private fun showWithdrawalDialog() {

        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_game_Withdrawal",
            "epos_lifeapp_game_ゲーム（離脱した場合）"
        )

        // 中断ダイアログ表示
        fragmentManager?.let {
            val dialog = StopGameDialogFragment.newInstance()
            // Confirming withdrawal ends the game with the current turn and points but without
            // collecting them, so on success the activity just finishes.
            dialog.finishCallback = {
                endGame(turn, points, false, true)
            }

            dialog.show(it, StopGameDialogFragment::class.java.name)
        }
    }

    /**
     * 時間切れの場合の処理
     *
     */
    private fun showTimeOver() {
        KarteTracker.trackScreenViewWithIam("epos_lifeapp_game_TimeOver", "epos_lifeapp_game_ゲーム（時間切れ）")
        requireView().findViewById<GameTopView>(R.id.vGameTop).startEpokeGame()
        requireView().findViewById<GameAlertView>(R.id.vGameAlert).showAlert(GameResult.TIME_OVER, AlertLevel.BLUE_ALERT, null, null, getString(R.string.gameCloseButton), GameState.CLOSE)
        requireView().findViewById<GameTopView>(R.id.vGameTop).playMessageFadeOut(
                R.string.gameMessageBoxTimeOver,
                false
        )
    }

    /**
     * ゲームの説明を出します。
     *
     */
    private fun showRulesDialog(hideStartGameButton: Boolean) {
        KarteTracker.trackScreenViewWithIam("epos_lifeapp_game_RulesInformation", "epos_lifeapp_ゲーム挑戦（ゲーム説明）")
        fragmentManager?.let {
            // On first viewing the start button is hidden (true from onViewCreated); from the
            // rules link it is shown (false). Either way, the completion callback brings up the
            // start alert.
            val dialog = GameTutorialDialogFragment.newInstance(hideStartGameButton)
            dialog.completionCallback = {
                showGameStart()
            }
            dialog.show(it, GameTutorialDialogFragment::class.java.name)
        }
    }

    /**
     * Builds a card pool for the current winCount and stores the first card's code and type in the
     * fields the high-low handler reads; the image is set only while a context is attached.
     */
    private fun loadFirstCard() {
        // カードを生成する
        firstCardCode = viewModel.buildCardPool(winCount)
        cardType = viewModel.getTypeCard()
        context?.let {
            val image = it.getIdCard(cardType, firstCardCode)
            requireView().findViewById<GameCardView>(R.id.viewCard).setFirstCard(image)
        }
    }
}
