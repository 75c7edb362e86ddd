package app.branorex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick

/**
 * The two pages of the card upgrade dialog: the upgrade itself (next), then the invitation and the
 * quest to try. The card class picks the gold or platinum mark.
 */
class BranoRexAdapter(private val isGoldCard: Boolean) : RecyclerView.Adapter<BranoRexAdapter.PageHolder>() {

    /** The handlers do nothing until the dialog assigns them. */
    var upgradeOneClick: () -> Unit = {}
    var upgradeTwoClick: () -> Unit = {}
    var tryClick: () -> Unit = {}

    inner class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btnUpgradeNext)?.disableMultipleClick { upgradeOneClick() }
            itemView.findViewById<TextView>(R.id.btnUpgradeInvitation)?.disableMultipleClick { upgradeTwoClick() }
            itemView.findViewById<TextView>(R.id.btnUpgradeTry)?.disableMultipleClick { tryClick() }
        }

        fun bind() {
            itemView.findViewById<ImageView>(R.id.imgUpgradeCard)
                .setImageResource(if (isGoldCard) R.drawable.ic_point_to_gold else R.drawable.ic_point_to_platinum)
        }
    }

    override fun getItemCount(): Int = 2

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val layout = if (viewType == 0) R.layout.item_card_upgrade_one else R.layout.item_card_upgrade_two
        return PageHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind()
}
