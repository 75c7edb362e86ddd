/*
 * Inflates the invoice header into this LinearLayout and configures it once, in init, from XML
 * attributes: whether the back, guide and usage-history buttons and the step indicator show, the
 * title with an optional left icon, and the highlighted step. The three click properties are
 * called through disableMultipleClick wrappers attached after that. The only later change offered
 * is the back button's visibility, via setImgBackVisibility.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone

/**
 * 請求画面のヘッダー（戻るボタン、タイトル、ガイドボタン、利用履歴ボタン、ステップインジケーター）を表示するカスタムView。
 *
 * 各画面で必要なボタンの表示/非表示を制御できる。
 */
class InvoiceHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * 戻るボタンのクリックリスナー。
     */
    internal var onBackClickListener: () -> Unit = {}

    /**
     * ガイドボタンのクリックリスナー。
     */
    internal var onGuideClickListener: () -> Unit = {}

    /**
     * 利用履歴ボタンのクリックリスナー。
     */
    internal var onUsageHistoryClickListener: () -> Unit = {}

    init {
        // Inflates with this view as parent so every findViewById below finds the header's
        // children, which is why it must run before the attributes are applied.
        View.inflate(context, R.layout.view_invoice_header, this)

        // 属性を取得して適用
        context.obtainStyledAttributes(attrs, R.styleable.InvoiceHeaderView)?.apply {
            // ステップインジケーターの表示/非表示を設定
            val clStep = findViewById<ConstraintLayout>(R.id.clStep)
            // Attributes are read by raw index into the InvoiceHeaderView styleable array; index 3
            // controls the step indicator, which stays hidden unless it is true.
            clStep.handleVisibilityGone(getBoolean(3, false))

            // ガイドボタンと利用履歴ボタンの表示状態を取得
            val llGuideVisible = getBoolean(2, true)
            // Guide (index 2) and usage history (index 4) both default to shown and are kept in
            // locals because the placement rule below needs both.
            val llUsageHistoryVisible = getBoolean(4, true)

            // ガイドボタンの表示/非表示を設定
            val llGuide = findViewById<LinearLayout>(R.id.llGuide)
            llGuide.handleVisibilityGone(llGuideVisible)

            // 利用履歴ボタンの表示/非表示を設定
            val llUsageHistory = findViewById<LinearLayout>(R.id.llUsageHistory)
            llUsageHistory.handleVisibilityGone(llUsageHistoryVisible)

            // ガイドボタンが非表示で利用履歴ボタンが表示の場合、利用履歴ボタンを右端に配置
            if (llUsageHistoryVisible && !llGuideVisible) {
                // The cast requires llUsageHistory's parent to be a RelativeLayout; any other
                // parent throws ClassCastException here.
                val params =
                    findViewById<LinearLayout>(R.id.llUsageHistory).layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                findViewById<LinearLayout>(R.id.llUsageHistory).layoutParams = params
            }

            // 戻るボタンの表示/非表示を設定
            val imgBack = findViewById<ImageView>(R.id.imgBack)
            // Index 1 controls the back button, shown by default.
            imgBack.handleVisibilityGone(getBoolean(1, true))

            // タイトルアイコンが設定されている場合
            val titleDrawable = getDrawable(6)
            // Index 5 is the title text and index 6 an optional drawable; a missing title leaves
            // the TextView empty in both branches.
            if (titleDrawable != null) {
                findViewById<TextView>(R.id.tvTitle).apply {
                    text = getString(5)
                    setCompoundDrawablesWithIntrinsicBounds(
                        titleDrawable, // Left
                        null,          // Top
                        null,          // Right
                        null           // Bottom
                    )
                    // With an icon, the title gets 2dp between icon and text and the
                    // toolbar-with-icon size; getDimension already returns pixels, hence
                    // COMPLEX_UNIT_PX.
                    compoundDrawablePadding = 2.convertDpToPx(context)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.textSizeToolbarWithIcon)
                    )
                }
            } else {
                findViewById<TextView>(R.id.tvTitle).text = getString(5)
            }

            // ステップインジケーターの現在のステップを設定
            val currentStep = getInt(0, 0)
            // Index 0 is the current step; it defaults to 0, so the first label is highlighted
            // when the attribute is absent.
            updateStepIndicator(currentStep)

            // Called only after the last read, since the TypedArray must not be used afterwards.
            recycle()
        }

        // Each wrapper reads its property at click time, so listeners assigned after construction
        // still take effect.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // 戻るボタン
        findViewById<ImageView>(R.id.imgBack).disableMultipleClick {
            onBackClickListener()
        }

        // ガイドボタン
        findViewById<LinearLayout>(R.id.llGuide).disableMultipleClick {
            onGuideClickListener()
        }

        // 利用履歴ボタン
        findViewById<LinearLayout>(R.id.llUsageHistory).disableMultipleClick {
            onUsageHistoryClickListener()
        }
    }

    /**
     * ステップインジケーターを更新。
     *
     * @param step 表示するステップ番号（0, 1, 2）
     */
    private fun updateStepIndicator(step: Int) {
        // Steps 0, 1 and 2 select exactly one label; any other value selects none, though it still
        // goes to the seek bar.
        findViewById<TickMarkSeekBarView>(R.id.tickMarkSeekBar).setProgress(step)
        findViewById<TextView>(R.id.tvStep1).isSelected = step == 0
        findViewById<TextView>(R.id.tvStep2).isSelected = step == 1
        findViewById<TextView>(R.id.tvStep3).isSelected = step == 2
    }

    /**
     * 戻るボタン（imgBack）の表示・非表示を更新する。
     *
     * @param shouldShow trueの場合はVISIBLE、falseの場合はGONE
     */
    internal fun setImgBackVisibility(shouldShow: Boolean) {
        findViewById<ImageView>(R.id.imgBack).handleVisibilityGone(shouldShow)
    }
}
