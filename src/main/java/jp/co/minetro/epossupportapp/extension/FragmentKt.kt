/*
 * Gives fragments shared helpers for child-fragment navigation, dialogs, permission and
 * notification checks, text with units, and launching activities. addChildFragment and
 * replaceChildFragment accept an optional transaction block, such as one of the slide animation
 * helpers, which runs before the add or replace. A non-null tag puts the transaction on the back
 * stack, so popChildFragment can reverse it. Dialogs are shown in childFragmentManager or in a
 * manager the caller passes in, and showTurnOnNotificationPermissionDialog builds on
 * showErrorAlertTwoButton. Most helpers call getString, requireContext or childFragmentManager, so
 * the fragment must be attached.
 */
package jp.co.minetro.epossupportapp.extension

import androidx.core.app.NotificationManagerCompat
import android.app.Activity
import android.content.Intent
import android.text.SpannableString

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import model.UpperBtnType

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorTwoButtonFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.edit.LorlevioEditDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.GeneralDialogFragment

import app.util.PermissionChecker


/**
 * 子Fragmentをコンテナに追加する
 *
 * @param containerId コンテナID
 * @param fragment 追加するFragment
 * @param tag Fragmentのタグ
 * @param t FragmentTransactionの設定
 */
fun Fragment.addChildFragment(
    containerId: Int,
    fragment: BaseFragment,
    tag: String? = null,
    t: FragmentTransaction.() -> Unit = {}
) {
    if (childFragmentManager.findFragmentByTag(tag) == null) {
        childFragmentManager.beginTransaction()
            .apply {
                // The configuration block runs before add because setCustomAnimations only applies
                // to operations added after it in the same transaction.
                t.invoke(this)
                // The fragment is registered under its class name, while the tag argument only
                // names the back stack entry.
                add(containerId, fragment, fragment::class.java.name)
                tag?.let {
                    this.addToBackStack(tag)
                }
                // Unlike replaceChildFragment, this commit does not throw when the fragment's
                // state has already been saved.
                commitAllowingStateLoss()
            }
    }
}

/**
 * アニメーションのSlideInRightSlideOutRightを追加する
 */
fun FragmentTransaction.animSlideInRightSlideOutRight() {
    // The arguments are enter, exit, popEnter and popExit, and 0 means no animation. The new
    // fragment slides in from the right and slides back out when popped, while the fragment
    // underneath stays still.
    setCustomAnimations(
        R.anim.slide_in_right,
        0,
        0,
        R.anim.slide_out_right
    )
}

/**
 * アニメーションのSlideInUpSlideOutUpを追加する
 */
fun FragmentTransaction.animSlideInUpSlideOutUp() {
    setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_up)
}

/**
 * アニメーションのSlideOutRightを追加する
 */
fun FragmentTransaction.animSlideOutRight() {
    // Only the popExit animation slides out to the right.
    setCustomAnimations(R.anim.nothing, 0, 0, R.anim.slide_out_right)
}

/**
 * 現在表示されているFragmentを取得する
 *
 * @param id コンテナID
 * @return 表示されているFragment
 */
fun Fragment.getCurrentFragment(id: Int): Fragment? {
    // Returns null when no fragment is registered for that container in the child manager.
    return childFragmentManager.findFragmentById(id)
}

/**
 * 子Fragmentを戻す
 */
fun Fragment.popChildFragment() {
    // Pops asynchronously and does nothing when the child back stack is empty. Only transactions
    // given a non-null tag by the add or replace helpers are on that stack.
    childFragmentManager.popBackStack()
}

/**
 * 子Fragmentをコンテナにリプレースする
 *
 * @param containerId コンテナID
 * @param fragment リプレースするFragment
 * @param tag Fragmentのタグ
 * @param t FragmentTransactionの設定
 */
fun Fragment.replaceChildFragment(
    containerId: Int,
    fragment: BaseFragment,
    tag: String? = null,
    t: FragmentTransaction.() -> Unit = {}
) {
    childFragmentManager.beginTransaction()
        .apply {
            t.invoke(this)
            // Here the tag argument is both the fragment's tag and its back stack name, unlike
            // addChildFragment.
            replace(containerId, fragment, tag)
            tag?.let {
                this.addToBackStack(tag)
            }
            // commit() throws IllegalStateException if called after the host's state has been
            // saved.
            commit()
        }
}

/**
 * デフォルトのダイアログを表示する
 *
 * @param fragmentManager FragmentManager
 * @param message メッセージ
 * @param title タイトル
 * @param leftText 左ボタンのテキスト
 * @param rightText 右ボタンのテキスト
 * @param leftButtonListener 左ボタンの処理
 * @param rightButtonListener 右ボタンの処理
 * @param cancelable キャンセル可能かどうか
 */
fun Fragment.showDialogDefault(
    fragmentManager: FragmentManager,
    message: String? = null,
    title: String? = null,
    leftText: String? = null,
    rightText: String? = null,
    leftButtonListener: () -> Unit = {},
    rightButtonListener: () -> Unit = {},
    cancelable: Boolean = true
) {
    // The dialog is looked up and shown under its class name, so a second call while one is
    // already showing is ignored.
    if (fragmentManager.findFragmentByTag(GeneralDialogFragment::class.java.name) == null) {
        GeneralDialogFragment()
            .apply { isCancelable = cancelable }
            .apply { this.message = message }
            .apply { this.title = title }
            .apply { this.leftText = leftText }
            .apply { this.rightText = rightText }
            .apply { rightAction = rightButtonListener }
            .apply { leftAction = leftButtonListener }
            .show(fragmentManager, GeneralDialogFragment::class.java.name)
    }
}

/**
 * The default button text is resolved at call time, so calling with defaults needs an attached
 * fragment. No duplicate check is made, so repeated calls stack dialogs.
 */
fun Fragment.showErrorAlertOneButton(
    title: String? = "",
    message: String? = "",
    isTitleHidden: Boolean = false,
    buttonText: String? = getString(R.string.errorAlertOKButton),
    onOkButtonClick: () -> Unit = {}
) {
    val dialog = DialogCommonErrorOneButtonFragment.newInstance(
        title, message, buttonText, isTitleHidden
    ).apply {
        // Wraps the caller's callback so the dialog's single button runs it through its
        // below-button action.
        this.belowClickAction = {
            onOkButtonClick()
        }
    }
    // The tag is the Class toString value, which starts with "class " rather than being the bare
    // class name used in showDialogDefault.
    dialog.show(childFragmentManager, DialogCommonErrorOneButtonFragment::class.java.toString())
}

fun Fragment.showErrorAlertTwoButton(
    title: String? = "",
    message: String? = "",
    upperButtonText: String? = getString(R.string.moveToEposNetPageErrorUpperTitle),
    belowButtonText: String? = getString(
        R.string.moveToEposNetPageErrorBelowTitle
    ),
    isTitleHidden: Boolean = false,
    isBelowButtonVisible: Boolean = true,
    upperBtnTypeBackground: UpperBtnType = UpperBtnType.DEFAULT,
    onUpperButtonClick: () -> Unit = {},
    onBelowButtonClick: () -> Unit = {}
) {
    val dialog = DialogCommonErrorTwoButtonFragment.newInstance(
        title,
        message,
        upperButtonText,
        belowButtonText,
        isTitleHidden,
        isBelowButtonVisible,
        upperBtnTypeBackground
    ).apply {
        // The upper and below callbacks are wrapped separately, so each button runs only its own
        // handler.
        this.upperClickAction = {
            onUpperButtonClick()
        }
        this.belowClickAction = {
            onBelowButtonClick()
        }
    }
    dialog.show(childFragmentManager, DialogCommonErrorTwoButtonFragment::class.java.toString())
}

fun Fragment.showMenuEditing(
    isEditing: Boolean = false,
    @StringRes titleButtonEdit: Int = R.string.lorleVioListMenuEdit,
    @StringRes titleButtonDelete: Int = R.string.lorleVioListMenuDelete,
    @StringRes titleButtonCancel: Int = R.string.lorleVioListMenuCancel,
    onEditButtonClicked: () -> Unit = {},
    onDeleteButtonClicked: () -> Unit = {},
    onCancelButtonClicked: () -> Unit = {}
) {
    // String resources are resolved here so the dialog receives plain texts instead of resource
    // ids.
    val editTitle = getString(titleButtonEdit)
    val deleteTitle = getString(titleButtonDelete)
    val cancelTitle = getString(titleButtonCancel)

    val dialog = LorlevioEditDialogFragment.create(
        isEditing,
        editTitle,
        deleteTitle,
        cancelTitle
    ).apply {
        onEditClick = { onEditButtonClicked() }
        onDeleteClick = { onDeleteButtonClicked() }
        onCancelClick = { onCancelButtonClicked() }
    }
    dialog.show(childFragmentManager, LorlevioEditDialogFragment::class.java.toString())
}

/**
 * 指定のFragmentから自身がpush通知を許可するかを返す
 *
 * @return true:許可する, false:許可しない
 */
fun Fragment.areNotificationEnable(): Boolean {
    // requireContext throws IllegalStateException when the fragment is detached.
    return NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
}

/**
 * Fragmentの権限リクエストをチェックする
 *
 * @param permissionKey リクエストされる権限のキー
 * @param onRequestSuccess 権限リクエストが成功した場合の処理
 * @param onPermissionBlocked 権限がブロックされた場合の処理
 */
fun Fragment.checkPermissionRequest(
    permissionKey: Int,
    onRequestSuccess: () -> Unit,
    onPermissionBlocked: () -> Unit
) {
    // If the permission is already granted, success runs at once. Otherwise the host activity must
    // be a BaseActivity or the cast throws.
    if (PermissionChecker.hasPermission(requireContext(), permissionKey)) {
        onRequestSuccess.invoke()
    } else {
        (activity as BaseActivity).requestPermissionsSafely(
            permissionKey,
            {
                // The permission key is also the request code, so a grant from the system dialog
                // arrives in this fragment's onRequestPermissionsResult, not in onRequestSuccess.
                this.requestPermissions(it, permissionKey)
            },
            {
                onPermissionBlocked.invoke()
            }
        )
    }
}

fun Fragment.getTextFormattedWithUnit(
    stringResource: Int,
    text: String,
    unitTextResource: Int,
    dimenId: Int,
    setBold: Boolean
): SpannableString {
    // text fills the string resource's format placeholder. The raw text and unit are passed on
    // with the whole string, and the dimension becomes a whole pixel size.
    val formattedText = getString(stringResource, text)
    val textUnit = getString(unitTextResource)
    val textSize = resources.getDimensionPixelSize(dimenId)
    return formattedText.setNumberFormattedWithUnit(
        text,
        textUnit,
        textSize,
        setBold
    )
}

fun Fragment.getJapanCurrencyString(
    text: String,
    dimenId: Int
): SpannableString {
    // Same steps as getTextFormattedWithUnit, with fixed amount and unit resources and bold always
    // on.
    val formattedText = getString(R.string.homeAmountWithUnitText, text)
    val textUnit = getString(R.string.homeAmountUnitText)
    val textSize = resources.getDimensionPixelSize(dimenId)
    // The unit always leads for currency amounts.
    return formattedText.setNumberFormattedWithUnit(
        text,
        textUnit,
        textSize,
        true
    )
}

fun Fragment.showTurnOnNotificationPermissionDialog(
    onUpperButtonClicked: () -> Unit = {},
    onBelowButtonClick: () -> Unit = {}
) {
    // Reuses the two-button error dialog with no title text. The upper button runs the caller's
    // callback first and then opens system settings only if a context is still available.
    showErrorAlertTwoButton(
        message = getString(R.string.velroVikTurnOnNotificationMessage),
        upperButtonText = getString(R.string.errorAlertOKButton),
        belowButtonText = getString(R.string.biometricDialogCancel),
        onUpperButtonClick = {
            onUpperButtonClicked()
            context?.let { it.openSettingSystem() }
        },
        onBelowButtonClick = {
            onBelowButtonClick()
        }
    )
}

fun Fragment.startActivityWithPushData(target: Class<*>, requestCode: Int? = null, init: Intent.() -> Unit = {}) {
    // Returns silently without starting anything when the fragment has no activity.
    val next = activity?.intentWithPushData(target, init) ?: return
    // A null requestCode means a plain start; otherwise the result is delivered back to this
    // fragment.
    if (requestCode == null) startActivity(next) else startActivityForResult(next, requestCode)
}

/**
 * Reified form that takes the target from T and forwards to the Class-based overload.
 */
inline fun <reified T : Activity> Fragment.startActivityWithPushData(
    requestCode: Int? = null,
    noinline init: Intent.() -> Unit = {}
) = startActivityWithPushData(T::class.java, requestCode, init)
