/*
 * Turns window layout changes into a stream of soft-keyboard open/closed states. keyboardStatus
 * reads the display height once. It then builds an Observable whose subscription registers a
 * global-layout listener on the chosen view. On each layout pass, the listener compares the
 * visible window frame with that height and emits only when the state flips. Disposing the
 * subscription removes the listener.
 */
package app.keyboard

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/**
 * ソフトウェアキーボードの開閉を監視するクラス
 */
class KeyboardVisibility(
        private val activity: Activity?,
        private val viewId: Int = android.R.id.content
) {

    /**
     * Observableとしてキーボードの状態を返す
     */
    fun keyboardStatus(): Observable<KeyboardStatus> {
        if (activity == null) {
            // Without an activity, the stream emits a single CLOSED and completes.
            return Observable.just(KeyboardStatus.CLOSED)
        }

        val contentView: android.view.ViewGroup? = activity.findViewById(viewId)
        val displayMetrics = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        displayMetrics.getMetrics(metrics)
        // The height is captured once per call, so a later rotation keeps the old value.
        val screenHeight = metrics.heightPixels

        // This drops repeated states, on top of the per-listener change check.
        return Observable.create<KeyboardStatus> { emitter ->
            observeGlobalLayout(contentView, screenHeight, emitter)
        }.distinctUntilChanged()
    }

    private fun observeGlobalLayout(
            contentView: android.view.ViewGroup?,
            screenHeight: Int,
            emitter: ObservableEmitter<KeyboardStatus>
    ) {
        // 前回のキーボード状態を保持
        val wasOpened = Ref.BooleanRef()

        // OnGlobalLayoutListener を設定
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboardState(contentView, emitter, screenHeight, wasOpened)
        }

        // With no view, no listener is added, so the stream stays silent and never completes.
        if (contentView != null) {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)

            // Cancellationを設定
            emitter.setCancellable { removeLayoutListener(contentView, listener) }
        }
    }

    private fun checkKeyboardState(
            contentView: android.view.ViewGroup?,
            emitter: ObservableEmitter<KeyboardStatus>,
            screenHeight: Int,
            wasOpened: Ref.BooleanRef
    ) {
        if (contentView == null) {
            emitter.onNext(KeyboardStatus.CLOSED)
            return
        }

        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val heightDiff = screenHeight - r.height()
        // The keyboard counts as open when more than 15% of the screen is hidden. For example, a
        // 2000px screen with a 1500px visible frame gives a difference of 500, which exceeds 300,
        // so the keyboard is open.
        val isOpened = heightDiff.toDouble() > screenHeight * 0.15

        // The flag starts false, so an initial closed keyboard emits nothing until the keyboard
        // first opens.
        if (isOpened != wasOpened.element) {
            wasOpened.element = isOpened
            if (isOpened) {
                emitter.onNext(KeyboardStatus.OPENED)
            } else {
                emitter.onNext(KeyboardStatus.CLOSED)
            }
        }
    }

    private fun removeLayoutListener(
            contentView: android.view.ViewGroup,
            listener: ViewTreeObserver.OnGlobalLayoutListener
    ) {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    companion object
}
