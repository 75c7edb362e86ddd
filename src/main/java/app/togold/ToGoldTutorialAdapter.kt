/*
 * Shows a fixed list of two pages. Position 0 renders the invitation-preparation text and position
 * 1 renders the tutorial page with HTML content. Because getItemViewType returns the position,
 * each page gets its own holder type, and onBindViewHolder dispatches by holder class. Button taps
 * are reported through three replaceable lambda properties. The holders read these at click time,
 * so assigning a new lambda later also takes effect.
 */
package app.togold

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.karte.android.visualtracking.internal.VTHook

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ToGoldPrepareInvi
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString

import me.grantland.widget.AutofitTextView

class ToGoldTutorialAdapter(
    private val upgradeOne: Boolean,
    private val prepareInvi: ToGoldPrepareInvi?,
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 招待状準備のビュー
    inner class PrepareInvitationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.nextButton).setOnClickListener { view ->
                VTHook.hookDynamicInvoke(arrayOf(this@ToGoldTutorialAdapter, view))
                onPrepareClick()
            }
        }

        fun bind() {
            // Each text view joins two entries with a newline, and a missing entry becomes an
            // empty string, so with no prepareInvi the text is just "\n".
            itemView.findViewById<AutofitTextView>(R.id.upGradePageOneTopTextView).text =
                    "${prepareInvi?.toGoldPrepareInvi1?.readValue ?: ""}\n" +
                    "${prepareInvi?.toGoldPrepareInvi2?.readValue ?: ""}"
            itemView.findViewById<AutofitTextView>(R.id.upGradePageCentreTextView).text =
                    "${prepareInvi?.toGoldPrepareInvi4?.readValue ?: ""}\n" +
                            "${prepareInvi?.toGoldPrepareInvi5?.readValue ?: ""}"
            itemView.findViewById<AutofitTextView>(R.id.upGradePageTwoSpecialTopTextView).text =
                    prepareInvi?.toGoldPrepareInvi6?.readValue ?: ""
            // The button label depends on upgradeOne: the next-step string when it is true,
            // otherwise the close string.
            itemView.findViewById<TextView>(R.id.nextButton).text = if (upgradeOne) getString(R.string.branoRexOneTextViewNext) else getString(R.string.branoRexTwoTvClose)
        }
    }

    // チュートリアル（4）のビュー
    inner class TutorialFourHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tvTutorial4OpenWebView).disableMultipleClick { onWebViewClick() }
            itemView.findViewById<TextView>(R.id.web_Button).setOnClickListener { view ->
                VTHook.hookDynamicInvoke(arrayOf(this@ToGoldTutorialAdapter, view))
                onTutorialClick()
            }
        }

        fun bind() {
            // The safe call skips binding if the layout lacks this view. The HTML string resource
            // is parsed in legacy mode and set as spannable text.
            itemView.findViewById<AutofitTextView>(R.id.upGradePageFourInfoTextView)?.setText(
                    Html.fromHtml(getString(R.string.toGoldTutorial4Content), Html.FROM_HTML_MODE_LEGACY),
                    TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * These default to no-op handlers, so taps made before assignment do nothing.
     */
    var onPrepareClick: () -> Unit = { }
    var onWebViewClick: () -> Unit = { }
    var onTutorialClick: () -> Unit = { }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Using the position as the view type ties type 0 to the first page; any other value falls
     * through to the tutorial holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_prepare_invitation, parent, false)
                PrepareInvitationHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_togold_tutorial_four, parent, false)
                TutorialFourHolder(view)
            }
        }
        return view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PrepareInvitationHolder -> holder.bind()
            is TutorialFourHolder -> holder.bind()
        }
    }

    companion object
}
