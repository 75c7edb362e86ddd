/*
 * Shows a list of app settings in a RecyclerView, choosing one of four row layouts from each
 * item's eventType and filling it from the item's resource fields. getItemViewType passes the
 * event type's ordinal to onCreateViewHolder, which picks a layout and holder class.
 * onBindViewHolder then hands the position to that holder's bind. A resource field equal to -1 is
 * treated as absent, and the matching view is hidden. Taps go out through the adapter's
 * onItemClick and onSwitchChanged lambdas, which the holders read when the tap happens, so the
 * caller can assign them at any time.
 */
package app.setting.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import me.grantland.widget.AutofitTextView

/**
 * Works on a fixed List of AppSettingItem, and every holder reads that same list by position.
 * Nothing in this adapter adds, removes or changes items, so any change must come from the caller,
 * followed by the matching RecyclerView notify call.
 */
class AppSettingAdapter(private val items: List<AppSettingItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 各アイテムの設定を参照するViewTypeを取得
     */
    override fun getItemViewType(position: Int): Int {
        // The ordinal is the link to onCreateViewHolder, which compares viewType with these same
        // ordinals. Both sides read the enum at run time, so the mapping still holds if the enum
        // constants are reordered.
        return items[position].eventType.ordinal
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Every holder is made by onCreateViewHolder, so one of these four branches always
        // matches. Any other holder type would be skipped without binding.
        when (holder) {
            is ButtonViewHolder -> {
                holder.bind(position)
            }

            is NormalViewHolder -> {
                holder.bind(position)
            }

            is TitleViewHolder -> {
                holder.bind(position)
            }

            is WelroVioViewHolder -> {
                holder.bind(position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Example: an item whose eventType is CALENDAR has viewType CALENDAR.ordinal and gets the
        // normal layout. Any event type not listed here falls to the else branch and gets the
        // title layout, including types added to the enum later.
        return when (viewType) {
            // ログアウトボタン
            AppSettingEventType.LOGOUT.ordinal -> {
                // attachToRoot is false because RecyclerView adds the row to its parent itself.
                // The parent is still passed so the root's layout params are resolved.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_setting_button, parent, false)
                ButtonViewHolder(view)
            }

            // ePOS-Payボタン
            AppSettingEventType.EPOS_PAY.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_setting_welrovio, parent, false)
                WelroVioViewHolder(view)
            }

            // Push通知
            // カレンダーとの同期
            // 生体認証
            // ログイン/M-autoログイン
            // ログイン/M-ID・パスワード・生体認証
            AppSettingEventType.NOTIFICATION.ordinal,
            AppSettingEventType.CALENDAR.ordinal,
            AppSettingEventType.BIOMETRIC.ordinal,
            AppSettingEventType.LOGIN_M_AUTO.ordinal,
            AppSettingEventType.LOGIN_M_IDPW.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_setting_normal, parent, false)
                NormalViewHolder(view)
            }

            // タイトル
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_setting_title, parent, false)
                TitleViewHolder(view)
            }
        }
    }

    /**
     * ログアウトボタンViewHolder
     *
     * @property itemView View
     */
    inner class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 初期化
         */
        init {
            // The listener is set once per holder, not on each bind. It therefore reads
            // adapterPosition when the tap happens, and a recycled holder reports the item it
            // currently shows.
            itemView.findViewById<TextView>(R.id.tvAppSettingBtn).disableMultipleClick {
                // adapterPosition is NO_POSITION while the holder is being removed or has no
                // position yet. Indexing items with it would throw, so such taps are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick.invoke(items[adapterPosition].eventType)
                }
            }
        }

        /**
         * bind
         *
         * @param position Int
         */
        fun bind(position: Int) {
            val item = items[position]
            // -1 means the item has no title, and the button is hidden.
            if (item.titleRes != -1) {
                itemView.findViewById<TextView>(R.id.tvAppSettingBtn).text = getString(item.titleRes)
            } else {
                itemView.findViewById<TextView>(R.id.tvAppSettingBtn).makeGone()
            }
            // Only the top margin comes from the item, and only when marginTopRes is set. When it
            // is -1, the layout params keep whatever values they already hold.
            if (item.marginTopRes != -1) {
                itemView.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        // getDimension returns pixels as a float, and toInt truncates it. For
                        // example, 5dp at density 2.625 is 13.125 px, which becomes 13. Left,
                        // right and bottom are reset to 0 here, so any margins from the XML on
                        // those sides are replaced.
                        it.setMargins(
                            0,
                            itemView.resources.getDimension(item.marginTopRes).toInt(),
                            0,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * タイトル・アプリ名・説明文ViewHolder
     *
     * @property itemView View
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each of the three text views is shown or hidden on its own, so one row can hold any mix
         * of section title, explanation and version line. makeVisible is called in each shown
         * branch, so a recycled row that hid a view shows it again.
         */
        fun bind(position: Int) {
            val item = items[position]
            if (item.titleRes != -1) {
                itemView.findViewById<AutofitTextView>(R.id.tvSessionTitle).makeVisible()
                itemView.findViewById<AutofitTextView>(R.id.tvSessionTitle).text =
                    getString(item.titleRes)
            } else {
                itemView.findViewById<AutofitTextView>(R.id.tvSessionTitle).makeGone()
            }
            if (item.explanationRes != -1) {
                itemView.findViewById<AutofitTextView>(R.id.tvExplanation).makeVisible()
                itemView.findViewById<AutofitTextView>(R.id.tvExplanation).text =
                    getString(item.explanationRes)
            } else {
                itemView.findViewById<AutofitTextView>(R.id.tvExplanation).makeGone()
            }
            // An empty appName is the absent marker for the version line, in the same way -1 is
            // for resource ids.
            if (item.appName != "") {
                itemView.findViewById<AutofitTextView>(R.id.tvVersionInfo).makeVisible()
                // versionInfo is a format string that takes two arguments: the item's appName and
                // a fixed second argument.
                itemView.findViewById<AutofitTextView>(R.id.tvVersionInfo).text =
                    itemView.resources.getString(
                        R.string.versionInfo,
                        item.appName,
                        "4.15.3"
                    )
            } else {
                itemView.findViewById<AutofitTextView>(R.id.tvVersionInfo).makeGone()
            }
            if (item.marginTopRes != -1) {
                itemView.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.setMargins(
                            0,
                            itemView.resources.getDimension(item.marginTopRes).toInt(),
                            0,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * ePOS-Payアイテム
     *
     * @property itemView View
     */
    inner class WelroVioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Taps on the whole row send the item's eventType to onItemClick. The position is checked
         * the same way as in ButtonViewHolder.
         */
        init {
            itemView.findViewById<LinearLayout>(R.id.llItemWelroVio).disableMultipleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick.invoke(items[adapterPosition].eventType)
                }
            }
        }

        /**
         * bind
         *
         * @param position Int
         */
        fun bind(position: Int) {
            val item = items[position]
            // This holder hides missing views with makeInVisible, where TitleViewHolder uses
            // makeGone.
            if (item.imgRes != -1) {
                itemView.findViewById<ImageView>(R.id.imgStart).setImageResource(item.imgRes)
            } else {
                itemView.findViewById<ImageView>(R.id.imgStart).makeInVisible()
            }
            if (item.titleRes != -1) {
                itemView.findViewById<TextView>(R.id.tvWelroVioTitle).text = getString(item.titleRes)
            } else {
                itemView.findViewById<TextView>(R.id.tvWelroVioTitle).makeInVisible()
            }
            if (item.explanationRes != -1) {
                itemView.findViewById<TextView>(R.id.tvWelroVioExplain).text = getString(item.explanationRes)
            } else {
                itemView.findViewById<TextView>(R.id.tvWelroVioExplain).makeInVisible()
            }
            if (item.iconRes != -1) {
                itemView.findViewById<ImageView>(R.id.imgOpenEposLink).setImageResource(item.iconRes)
            } else {
                itemView.findViewById<ImageView>(R.id.imgOpenEposLink).makeInVisible()
            }
            // cornerType chooses the row's background and whether its bottom divider shows. TOP
            // and NORMAL keep the divider, while BOTTOM and ALL drop it. A run of TOP, NORMAL,
            // BOTTOM therefore draws rounded ends with dividers only between rows.
            when (item.cornerType) {
                // 角取れる位置
                CornerType.TOP -> {
                    itemView.findViewById<LinearLayout>(R.id.llItemWelroVio)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
                    itemView.findViewById<View>(R.id.viewWelroVioBreakLine).makeVisible()
                }

                CornerType.BOTTOM -> {
                    itemView.findViewById<LinearLayout>(R.id.llItemWelroVio)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)
                    itemView.findViewById<View>(R.id.viewWelroVioBreakLine).makeGone()
                }

                CornerType.ALL -> {
                    itemView.findViewById<LinearLayout>(R.id.llItemWelroVio)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_all)
                    itemView.findViewById<View>(R.id.viewWelroVioBreakLine).makeGone()
                }

                // The flat white colour is read with a null theme, so it comes straight from the
                // resource, not from a theme attribute.
                CornerType.NORMAL -> {
                    itemView.findViewById<LinearLayout>(R.id.llItemWelroVio)
                        .setBackgroundColor(itemView.resources.getColor(R.color.colorWhite, null))
                    itemView.findViewById<View>(R.id.viewWelroVioBreakLine).makeVisible()
                }
            }
            if (item.marginTopRes != -1) {
                itemView.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.setMargins(
                            0,
                            itemView.resources.getDimension(item.marginTopRes).toInt(),
                            0,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * 通知・カレンダーViewHolder
     *
     * @property itemView View
     */
    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * スイッチ操作有効化
         */
        init {
            // viewSwitchAlert is shown only for SWITCH rows, so this handler only fires there. It
            // sends the opposite of the item's current isChecked as the requested new state,
            // together with the position and event type.
            itemView.findViewById<View>(R.id.viewSwitchAlert).disableMultipleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Nothing in this adapter writes isChecked. The switch shows the new state
                    // only after the caller updates the item and the row is bound again.
                    onSwitchChanged.invoke(
                        adapterPosition,
                        !items[adapterPosition].isChecked,
                        items[adapterPosition].eventType
                    )
                }
            }
            // Taps on the rest of the row go to onItemClick.
            itemView.findViewById<ConstraintLayout>(R.id.clAppSettingNormal).disableMultipleClick {
                // SWITCH rows are left out, so a tap outside the switch overlay on such a row does
                // nothing.
                if (adapterPosition != RecyclerView.NO_POSITION
                    && items[adapterPosition].iconType != IconType.SWITCH
                ) {
                    onItemClick.invoke(items[adapterPosition].eventType)
                }
            }
        }

        /**
         * Bind
         *
         * @param position Int
         */
        fun bind(position: Int) {
            // bind works in a fixed order: icon and title, then the title area by event type, then
            // the trailing icon or switch by iconType, then background and divider by cornerType,
            // then the top margin.
            val item = items[position]
            if (item.imgRes != -1) {
                itemView.findViewById<ImageView>(R.id.imgStart).setImageResource(item.imgRes)
            } else {
                itemView.findViewById<ImageView>(R.id.imgStart).makeInVisible()
            }
            // For login method rows this text is set but tvTitle is hidden just below, and the
            // title shows in tvLoginMethodTitle instead.
            if (item.titleRes != -1) {
                itemView.findViewById<AutofitTextView>(R.id.tvTitle).text = getString(item.titleRes)
            } else {
                itemView.findViewById<AutofitTextView>(R.id.tvTitle).makeInVisible()
            }
            // Each branch sets lnLoginMethod, tvTitle and tvNoteBiometric explicitly, so a
            // recycled holder carries no visibility over from another event type.
            when (item.eventType) {
                AppSettingEventType.LOGIN_M_IDPW,
                AppSettingEventType.LOGIN_M_AUTO -> {
                    itemView.findViewById<LinearLayout>(R.id.lnLoginMethod).makeVisible()
                    itemView.findViewById<AutofitTextView>(R.id.tvTitle).makeGone()
                    itemView.findViewById<AutofitTextView>(R.id.tvLoginMethodTitle).text =
                        getString(item.titleRes)
                    itemView.findViewById<TextView>(R.id.tvLoginMethodDescription).makeGone()
                    itemView.findViewById<TextView>(R.id.tvNoteBiometric).makeGone()
                }

                AppSettingEventType.BIOMETRIC -> {
                    itemView.findViewById<TextView>(R.id.tvLoginMethodDescription).makeGone()
                    itemView.findViewById<LinearLayout>(R.id.lnLoginMethod).makeGone()
                    itemView.findViewById<AutofitTextView>(R.id.tvTitle).makeVisible()

                    itemView.findViewById<TextView>(R.id.tvNoteBiometric).makeVisible()
                    // descriptionRes is passed to getString without a -1 check, so BIOMETRIC items
                    // need a real description resource.
                    itemView.findViewById<TextView>(R.id.tvNoteBiometric).text =
                        getString(item.descriptionRes)
                }

                else -> {
                    itemView.findViewById<TextView>(R.id.tvNoteBiometric).makeGone()
                    itemView.findViewById<LinearLayout>(R.id.lnLoginMethod).makeGone()
                    itemView.findViewById<AutofitTextView>(R.id.tvTitle).makeVisible()
                }
            }
            // IMAGE, SWITCH and NONE each set the link icon, switch and overlay. Any other
            // iconType leaves those three views as the previous binding left them.
            when (item.iconType) {
                IconType.IMAGE -> {
                    itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
                    itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeInVisible()
                    itemView.findViewById<View>(R.id.viewSwitchAlert).makeGone()
                    // For the two login method rows, the icon marks the chosen method and shows
                    // only on the checked row. Example: with LOGIN_M_IDPW checked and LOGIN_M_AUTO
                    // unchecked, only the first row shows its icon.
                    when (item.eventType) {
                        // ログイン方法の項目は選択中の場合のみアイコンを表示
                        AppSettingEventType.LOGIN_M_IDPW,
                        AppSettingEventType.LOGIN_M_AUTO -> {
                            // When iconRes is -1, the image keeps whatever drawable it already
                            // has. For unchecked rows it is hidden anyway.
                            if (item.iconRes != -1) {
                                itemView.findViewById<ImageView>(R.id.imgOpenLink)
                                    .setImageResource(item.iconRes)
                            }
                            if (item.isChecked) {
                                itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
                            } else {
                                itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                            }
                        }

                        else -> {
                            if (item.iconRes != -1) {
                                itemView.findViewById<ImageView>(R.id.imgOpenLink)
                                    .setImageResource(item.iconRes)
                            } else {
                                itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                            }
                        }
                    }
                }
                // The overlay view is shown above the switch, and its click handler in init sends
                // the change request instead of the switch.
                IconType.SWITCH -> {
                    itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                    itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeVisible()
                    itemView.findViewById<View>(R.id.viewSwitchAlert).makeVisible()
                    // The switch is always set from the item here, so a recycled holder never
                    // keeps another row's switch state.
                    itemView.findViewById<SwitchCompat>(R.id.switchAlert).isChecked =
                        item.isChecked
                }
                IconType.NONE -> {
                    itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
                    itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeInVisible()
                    itemView.findViewById<View>(R.id.viewSwitchAlert).makeGone()
                }
                else -> {}
            }
            // Same rounded-corner and divider rule as in WelroVioViewHolder, applied to the normal
            // row's container and divider.
            when (item.cornerType) {
                // 角取れる位置
                CornerType.TOP -> {
                    itemView.findViewById<ConstraintLayout>(R.id.clAppSettingNormal)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
                    itemView.findViewById<View>(R.id.viewBreakLine).makeVisible()
                }

                CornerType.BOTTOM -> {
                    itemView.findViewById<ConstraintLayout>(R.id.clAppSettingNormal)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)
                    itemView.findViewById<View>(R.id.viewBreakLine).makeGone()
                }

                CornerType.ALL -> {
                    itemView.findViewById<ConstraintLayout>(R.id.clAppSettingNormal)
                        .setBackgroundResource(R.drawable.bg_item_radius_8_all)
                    itemView.findViewById<View>(R.id.viewBreakLine).makeGone()
                }

                CornerType.NORMAL -> {
                    itemView.findViewById<ConstraintLayout>(R.id.clAppSettingNormal)
                        .setBackgroundColor(itemView.resources.getColor(R.color.colorWhite, null))
                    itemView.findViewById<View>(R.id.viewBreakLine).makeVisible()
                }
            }
            // Same top-margin rule as the other holders. An item with marginTopRes -1 keeps the
            // holder's existing margins.
            if (item.marginTopRes != -1) {
                itemView.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.setMargins(
                            0,
                            itemView.resources.getDimension(item.marginTopRes).toInt(),
                            0,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * Push通知・カレンダーとの同期スイッチ操作用リスナー
     */
    var onSwitchChanged: (Int, Boolean, AppSettingEventType) -> Unit =
        { _: Int, _: Boolean, _: AppSettingEventType -> }

    /**
     * アイテムタップ用リスナー
     */
    var onItemClick: (AppSettingEventType) -> Unit = {}
}
