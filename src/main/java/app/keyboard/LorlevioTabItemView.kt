/*
 * Builds one tab header for the Lorlevio tabs. The constructor inflates the tab item layout, and
 * setTabUI styles it for the given view type. The title text and color list come from the matching
 * LorlevioTab.TabItemType, and the indicator color comes from a fixed resource.
 * setTabBackgroundColor is public, so callers can recolor the indicator after construction. All
 * lookups go through findCachedView and viewCache.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.attrs.ViewIds
import androidx.core.content.ContextCompat
import lorlevio.LorlevioTab
import jp.co.minetro.epossupportapp.R

@SuppressLint("ViewConstructor")
class LorlevioTabItemView(
    viewType: Int,
    context: Context,
) : LinearLayout(context) {
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Only views that were found are cached.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        inflate(context, R.layout.custom_lorlevio_tab_item, this)
        setTabUI(viewType)
    }

    // 0 is the calendar tab, 1 the list tab.
    private fun setTabUI(position: Int) {
        // Any other value matches no branch, so the title keeps its layout text and the indicator
        // keeps its layout background.
        when (position) {
            0 -> {
                // apply returns the TextView, so the setText call below acts on the same view
                // after its color has been set.
                findCachedView<TextView>(ViewIds.tvTabTitle)!!.apply {
                    setTextColor(
                        context?.getColorStateList(LorlevioTab.TabItemType.LORLEVIO_CALENDAR.colorResource),
                    )
                }.setText(context?.getString(LorlevioTab.TabItemType.LORLEVIO_CALENDAR.titleResource))
                setTabBackgroundColor(R.color.colorWhite)
            }

            1 -> {
                findCachedView<TextView>(ViewIds.tvTabTitle)!!.apply {
                    setTextColor(
                        context?.getColorStateList(LorlevioTab.TabItemType.LORLEVIO_LIST.colorResource),
                    )
                }.setText(context?.getString(LorlevioTab.TabItemType.LORLEVIO_LIST.titleResource))
                setTabBackgroundColor(R.color.colorTabLorleVio)
            }
        }
    }

    /**
     * Takes a color resource id, not a color value; ContextCompat.getColor resolves it against
     * this view's context.
     */
    fun setTabBackgroundColor(colorRes: Int) {
        findCachedView<View>(ViewIds.viewTabIndicator)!!.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }
}
