/*
 * Runs a four-dot passcode entry screen in which an edit field collects the characters and each
 * text change lights or clears the matching dot. onViewCreated first clears the dots and sets up
 * the toolbar, then makes the input area and every dot open the keyboard, and finally attaches the
 * text watcher. A four-character entry is kept in passCode. Views are fetched through a
 * per-fragment cache, which onDestroyView empties. The toolbar's close icon resets the input and
 * hides the keyboard, then calls the host activity's superOnBackPressed after 200 ms.
 */
package jp.co.minetro.epossupportapp.ui.login.passcode.passcodemethod.passcodesetting

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.widget.CustomNormalToolBar

class PassCodeSettingFragment : BaseFragment() {
    /**
     * Maps a view id to a view in the current layout, so it must be emptied whenever that layout
     * is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set only when the text is exactly four characters long; resetPassCodeInput leaves it
     * unchanged.
     */
    private var passCode: String? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pass_code_setting, container, false)

    // Cached view lookup by id
    fun findViewByIdCached(id: Int): View? {
        // A cache hit returns at once. On a miss it searches the current view and caches only a
        // non-null result. While view is null it returns null, and the non-null `as` casts used by
        // callers then throw.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDotsAndToolbar()
        setDotClickListeners()
        addPassCodeWatcher()
    }

    // Clears the passcode dots and sets up the toolbar
    private fun initDotsAndToolbar() {
        (findViewByIdCached(R.id.btnDotOne) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotTwo) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotThree) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotFour) as Button).isSelected = false

        setupToolbar()
    }

    // Tapping the input area or any dot shows the keyboard
    private fun setDotClickListeners() {
        (findViewByIdCached(R.id.llPassCodeSetting) as LinearLayout).onClickWithAvoidRapidAction {
            toggleKeyboard(true) // show keyboard
        }
        (findViewByIdCached(R.id.btnDotOne) as Button).onClickWithAvoidRapidAction {
            toggleKeyboard(true) // show keyboard
        }
        (findViewByIdCached(R.id.btnDotTwo) as Button).onClickWithAvoidRapidAction {
            toggleKeyboard(true) // show keyboard
        }
        (findViewByIdCached(R.id.btnDotThree) as Button).onClickWithAvoidRapidAction {
            toggleKeyboard(true) // show keyboard
        }
        (findViewByIdCached(R.id.btnDotFour) as Button).onClickWithAvoidRapidAction {
            toggleKeyboard(true) // show keyboard
        }
    }

    // Tracks passcode input and updates the dots
    private fun addPassCodeWatcher() {
        (findViewByIdCached(R.id.edtPassCodeSetting) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With no text replaced, typing the third character gives start=2, before=0 and
                // delta 2. Deleting the only character gives start=0, before=1 and delta -1.
                val delta = start - before
                updateDotSelection(delta)
            }
            override fun afterTextChanged(s: Editable?) {
                // Shorter text never clears an earlier value.
                if (s?.length == 4) {
                    passCode = s.toString()
                }
            }
        })
    }

    // Updates the dot indicators from the text change delta
    private fun updateDotSelection(delta: Int) {
        // Branch n selects dot n+1 and clears dot n+2. When "12" loses its last character, delta
        // is 1-1=0, so dot one stays lit and dot two goes dark. Any value outside 0..3 only clears
        // dot one.
        when (delta) {
            0 -> {
                (findViewByIdCached(R.id.btnDotOne) as Button).isSelected = true
                (findViewByIdCached(R.id.btnDotTwo) as Button).isSelected = false
            }

            1 -> {
                (findViewByIdCached(R.id.btnDotTwo) as Button).isSelected = true
                (findViewByIdCached(R.id.btnDotThree) as Button).isSelected = false
            }

            2 -> {
                (findViewByIdCached(R.id.btnDotThree) as Button).isSelected = true
                (findViewByIdCached(R.id.btnDotFour) as Button).isSelected = false
            }

            3 -> {
                (findViewByIdCached(R.id.btnDotFour) as Button).isSelected = true
            }

            else -> {
                (findViewByIdCached(R.id.btnDotOne) as Button).isSelected = false
            }
        }
    }

    /**
     * Showing uses a non-null cast on the field, while hiding allows it to be missing.
     */
    fun toggleKeyboard(show: Boolean) {
        if (show) {
            activity?.showKeyboard(findViewByIdCached(R.id.edtPassCodeSetting) as EditText)
        } else {
            activity?.hideKeyboard(findViewByIdCached(R.id.edtPassCodeSetting) as EditText?)
        }
    }

    // Clears the input and dots, then shows or hides the keyboard
    fun resetPassCodeInput(showKeyboard: Boolean) {
        (findViewByIdCached(R.id.edtPassCodeSetting) as EditText).setText("")
        (findViewByIdCached(R.id.btnDotOne) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotTwo) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotThree) as Button).isSelected = false
        (findViewByIdCached(R.id.btnDotFour) as Button).isSelected = false
        toggleKeyboard(showKeyboard)
    }

    override fun getNavigationType(): NavigationType = NavigationType.CLOSE

    // Toolbar setup
    private fun setupToolbar() {
        (findViewByIdCached(R.id.toolbar) as CustomNormalToolBar?)?.apply {
            setTitle(R.string.titlePassCodeSettingAndConfirm)
            setRightIconVisible(View.INVISIBLE)
            setLeftIconVisible(View.VISIBLE)
            setLeftIcon(CustomNormalToolBar.ToolBarIconType.TYPE_CLOSE.resource)
            // The input is reset and the keyboard hidden first, then back navigation runs 200 ms
            // later through the activity's superOnBackPressed, if the activity is a BaseActivity.
            onToolbarLeftIconClick = {
                resetPassCodeInput(false)
                Handler().postDelayed({
                    (activity as? BaseActivity)?.superOnBackPressed()
                }, 200L)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views, so a new layout is looked up afresh.
        clearViewCache()
    }

    override fun refreshOnResume() {}
    override fun onBackStateChanged(isVisible: Boolean) {}

    override fun clearViewCache() {
        viewCache.clear()
    }

}
