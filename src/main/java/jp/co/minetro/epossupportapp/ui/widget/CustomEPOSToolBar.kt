/*
 * Builds a toolbar from its own layout, sends taps on its setting and email icons to assignable
 * callbacks, and lets callers show or hide either icon. Child views are fetched through a
 * per-instance cache, so each icon is looked up once.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

class CustomEPOSToolBar @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attr, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a child view by id; only views that were found are cached.
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }

    /**
     * Defaults do nothing; the click handlers read these properties at tap time, so assigning them
     * after construction takes effect.
     */
    var onToolbarSettingClick: () -> Unit = {}
    var onToolbarEmailClick: () -> Unit = {}

    init {
        // Must run before the lookups below, or they find nothing and the casts throw.
        inflate(context, R.layout.custom_epos_toolbar, this)
        (findCachedView(R.id.imgToolbarSetting) as ImageView).onClickWithAvoidRapidAction {
            onToolbarSettingClick()
        }
        (findCachedView(R.id.imgToolbarEmail) as ImageView).onClickWithAvoidRapidAction {
            onToolbarEmailClick()
        }
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    internal fun setEmailIconVisible(visibility: Int) {
        (findCachedView(R.id.imgToolbarEmail) as ImageView).visibility = visibility
    }

    internal fun setSettingIconVisible(visibility: Int) {
        (findCachedView(R.id.imgToolbarSetting) as ImageView).visibility = visibility
    }
}
