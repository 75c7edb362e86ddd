/*
 * Extension functions on activities that wrap fragment transactions, window styling, common
 * dialogs and intents that carry push or deep-link data forward. The fragment helpers use one tag
 * for two jobs: it skips duplicates and it registers the new fragment. That tag is either the
 * fragment's simple class name or a tag the caller gives. Dialog helpers build a dialog fragment,
 * attach the caller's lambdas as its click actions, then show it through a fragment manager. The
 * push-data helpers build the next intent first and run the caller's init block last, so that
 * block can override anything copied.
 */
package jp.co.minetro.epossupportapp.extension

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.transition.Transition
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorTwoButtonFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.edit.LorlevioEditDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.GeneralDialogFragment
import kotlin.system.exitProcess

/**
 * フラグメントを追加
 *
 * @param containerId Int           fragmentが追加されるレイアウトID
 * @param fragment BaseFragment     追加するフラグメント
 * @param configure Function1       フラグメントトランザクション
 * @param backStackName String?     バックスタック名
 */
fun AppCompatActivity.addFragment(
    containerId: Int,
    fragment: BaseFragment,
    configure: (FragmentTransaction) -> Unit = {},
    backStackName: String? = null
) {
    // The fragment's simple class name is the tag, so while an instance of the same class is still
    // registered in the manager the call does nothing; two fragments of one class cannot both be
    // added this way.
    if (supportFragmentManager.findFragmentByTag(fragment::class.java.simpleName) == null) {

        // トランザクションの開始
        val transaction: FragmentTransaction =  supportFragmentManager.beginTransaction()

        // フラグメントトランザクション処理
        configure(transaction)

        // フラグメントを追加
        transaction.add(containerId, fragment, fragment::class.java.simpleName)

        // バックスタックの追加
        if (backStackName != null) {
            // The entry is recorded under backStackName; with a null name the add never enters the
            // back stack, so a back press does not reverse it.
            transaction.addToBackStack(backStackName)
        }

        // トランザクション処理の実行
        transaction.commit()

        // コミットされたトランザクション実行してくれる
        supportFragmentManager.executePendingTransactions()
    }
}

/**
 * ステータスバーを透明にする
 * @param colorValue Int       ステータスバーの色
 */
@RequiresApi(Build.VERSION_CODES.M)
fun AppCompatActivity.makeStatusBarTransparent(@ColorRes colorValue: Int) {
    // Clearing the translucent flag and turning on system bar background drawing are both needed
    // for the statusBarColor set below to be applied.
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The comparison is against the color resource ID, not a resolved color, so only a call
        // passing R.color.colorWhite itself gets dark status bar icons via
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; every other ID keeps light icons and adds
        // LAYOUT_STABLE.
        if (colorValue == R.color.colorWhite) {
            decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // With LAYOUT_FULLSCREEN set in both branches the content is laid out under the status
        // bar, so a transparent color lets that content show through; colorValue itself is never
        // applied as the bar color.
        statusBarColor = Color.TRANSPARENT
    }
}

/**
 * カスタムアクティビティ遷移を行う
 * @param enter Transition      次のアクティビティに入るアニメーション
 * @param exit Transition       次のアクティビティが表示した後、アクティビティ終了をするアニメーション
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun AppCompatActivity.customTransition(enter: Transition, exit: Transition) {
    window.run {
        // Window.requestFeature must run before any content is set on the window, so this has to
        // be called before setContentView.
        requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        enterTransition = enter.apply {
            // Excluding the system bar backgrounds keeps the status and navigation bars out of the
            // enter animation.
            excludeTarget(android.R.id.navigationBarBackground, true)
            excludeTarget(android.R.id.statusBarBackground, true)
        }
        exitTransition = exit
    }
}

/**
 * 現在のフラグメントを返却します
 * @param containerId Int       fragmentが追加されるレイアウトID
 * @return Fragment?            現在のフラグメント
 */
fun AppCompatActivity.getCurrentFragment(containerId: Int): Fragment? {
    // Returns whatever fragment currently occupies the container, which after a replace is the
    // newest one; null when the container is empty.
    return supportFragmentManager.findFragmentById(containerId)
}

/**
 * フラグメントのスタックをポップします
 */
fun AppCompatActivity.popFragment() {
    // The pop is asynchronous: the top entry is removed when the manager next runs its pending
    // operations, and nothing happens if the back stack is empty.
    supportFragmentManager.popBackStack()
}

/**
 * (バックスタックに）スタックされたフラグメントを指定した数になるまでポップします
 * @param level Int       残すバックスタックの数
 */
fun AppCompatActivity.popToRoot(level: Int = 0) {
    // A single pop removes every entry above the first `level` ones, and the default of 0 empties the back stack.
    if (supportFragmentManager.backStackEntryCount > level) {
        // For example, with 3 entries and level 1 the entry at index 1 and everything above it are
        // popped, leaving only index 0.
        supportFragmentManager.popBackStack(
            supportFragmentManager.getBackStackEntryAt(level).id,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }
}

/**
 * フラグメントを置き換え
 *
 * @param containerId Int           fragmentが追加されるレイアウトID
 * @param fragment BaseFragment     追加するフラグメント
 * @param configure Function1       フラグメントトランザクション
 * @param addToBackStack Boolean    バックスタックにフラグメントを追加するか
 */
fun AppCompatActivity.replaceFragment(
    containerId: Int,
    fragment: BaseFragment,
    configure: (FragmentTransaction) -> Unit = {},
    addToBackStack: Boolean = false
) {
    // Same tag rule as addFragment: if a fragment of this class is already registered, nothing is
    // replaced.
    if (supportFragmentManager.findFragmentByTag(fragment::class.java.simpleName) == null) {
        val transaction = supportFragmentManager.beginTransaction()

        configure(transaction)

        // Replace removes the fragments currently in containerId before adding the new one under
        // its class-name tag.
        transaction.replace(containerId, fragment, fragment::class.java.simpleName)

        // バックスタックの追加
        if (addToBackStack) {
            // The back-stack name is also the class name, so a pop by that name can return to the
            // state before this replace.
            transaction.addToBackStack(fragment::class.java.simpleName)
        }

        // Unlike addFragment there is no executePendingTransactions, so the fragment is attached
        // only when the main thread processes the commit.
        transaction.commit()
    }
}

// エラーアラートを表示
fun AppCompatActivity.showErrorAlertOneButton(
    title: String? = "",
    message: String? = "",
    titleButton: String = getString(R.string.errorAlertOKButton),
    isCancelable: Boolean = false,
    onOkButtonClick: () -> Unit = {}
) {
    // The caller's lambda becomes belowClickAction, the single button's action; no existing-tag
    // check is made, so every call shows a new dialog.
    val dialogCommonErrorOneButtonFragment = DialogCommonErrorOneButtonFragment.newInstance(
        title,
        message,
        titleButton,
        isCancelable
    ).apply {
        belowClickAction = {
            onOkButtonClick()
        }
    }
    dialogCommonErrorOneButtonFragment.show(
        supportFragmentManager,
        DialogCommonErrorOneButtonFragment::class.java.toString()
    )
}
// エラーアラートを表示
fun AppCompatActivity.showErrorAlertTwoButton(
    title: String? = "",
    message: String? = "",
    isCancelable: Boolean = false,
    upperButtonTitle: String = getString(R.string.errorAlertOKButton),
    belowButtonTitle: String = getString(R.string.errorAlertCloseTitle),
    onUpperButtonClick: () -> Unit = {},
    onBelowButtonClick: () -> Unit = {}
) {
    // The upper button runs onUpperButtonClick and the below button runs onBelowButtonClick; both
    // titles default to string resources read at call time.
    val dialogCommonErrorTwoButtonFragment = DialogCommonErrorTwoButtonFragment.newInstance(
        title,
        message,
        upperButtonTitle,
        belowButtonTitle,
        isCancelable
    ).apply {
        upperClickAction = {
            onUpperButtonClick()
        }

        belowClickAction = {
            onBelowButtonClick()
        }
    }
    dialogCommonErrorTwoButtonFragment.show(
        supportFragmentManager,
        DialogCommonErrorTwoButtonFragment::class.java.toString()
    )
}

fun AppCompatActivity.showDialogAskToMoveUnLockByDevice(
    onUpperButtonClick: () -> Unit = {},
    onBelowButtonClick: () -> Unit = {}
) {
    // Only the message and the button titles are fixed here; the title keeps its default and the
    // dialog stays non-cancelable.
    showErrorAlertTwoButton(
        message = getString(R.string.priteRixMessageAskToMoveUnLockByDevice),
        upperButtonTitle = getString(R.string.errorAlertOKButton),
        belowButtonTitle = getString(R.string.biometricDialogCancel),
        onUpperButtonClick = {
            onUpperButtonClick()
        },
        onBelowButtonClick = {
            onBelowButtonClick()
        }
    )
}

/**
 * アプリのインストール確認
 *
 * @param packageName String
 * @return True:インストール済/False:未インストール
 *
 */
fun FragmentActivity.isApplicationInstalled(packageName: String): Boolean {
    return try {
        // Flags 0 asks for no extra metadata; an app that is installed but disabled also yields
        // false, as does a missing package via the caught exception.
        packageManager.getApplicationInfo(packageName, 0)?.enabled ?: false
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * 上部書き込みメニュー
 *
 * @param titleButtonSave Int
 * @param titleButtonDelete Int
 * @param titleButtonCancel Int
 * @param onSaveButtonClicked () -> Unit
 * @param onDeleteButtonClicked () -> Unit
 * @param onCancelButtonClicked () -> Unit
 */
fun AppCompatActivity.showMenuEditing(
    @StringRes titleButtonSave: Int = R.string.lorleVioListMenuSaveImage,
    @StringRes titleButtonDelete: Int = R.string.lorleVioListMenuDeleteImage,
    @StringRes titleButtonCancel: Int = R.string.lorleVioListMenuCancel,
    onSaveButtonClicked: () -> Unit = {},
    onDeleteButtonClicked: () -> Unit = {},
    onCancelButtonClicked: () -> Unit = {}
) {
    // Each of the three menu buttons is bound to one caller lambda; the string resource IDs are
    // resolved to text before the dialog is created.
    val dialogEdit = LorlevioEditDialogFragment.create(
        titleButtonEdit = getString(titleButtonSave),
        titleButtonDelete = getString(titleButtonDelete),
        titleButtonCancel = getString(titleButtonCancel)
    ).apply {
        onEditClick = {
            onSaveButtonClicked()
        }
        onDeleteClick = {
            onDeleteButtonClicked()
        }
        onCancelClick = {
            onCancelButtonClicked()
        }
    }

    dialogEdit.show(
        supportFragmentManager,
        LorlevioEditDialogFragment::class.java.toString()
    )
}

/**
 * アプリ終了アラートを表示
 */
internal fun AppCompatActivity.showAlertFinishApplication() {
    val fragment = DialogCommonErrorOneButtonFragment.newInstance(
        errorTitle = null,
        messageError = getString(R.string.alertFinishAppTitle),
        belowButtonTitle = getString(R.string.alertFinishAppOkButtonTitle),
        isDisplayIcon = false)
    // Order matters here. finishAffinity only schedules this task's activities to finish, so the
    // session is cleared first. exitProcess(0) then ends the process, and nothing after it runs.
    fragment.belowClickAction = {
        // ActivityのfinishAffinityを読んで、Activity Stackを完全に削除
        finishAffinity()
        // ログインセッションの不要な情報を削除
        if (this is BaseActivity) {
            // Applies only when this activity is a BaseActivity; other activities exit without
            // clearing.
            clearLoginSession()
        }
        // アプリ終了
        exitProcess(0)
    }
    fragment.show(supportFragmentManager, DialogCommonErrorOneButtonFragment::class.java.toString())
}

/**
 * 汎用ダイアログ
 *
 * @param fragmentManager FragmentManager
 * @param dialogTitle String?
 * @param message String?
 * @param leftButtonTitle String?
 * @param rightButtonTitle String?
 * @param leftButtonListener () -> Unit?
 * @param rightButtonListener () -> Unit?
 * @param isCancelable Boolean
 */
fun AppCompatActivity.showDialogDefault(
        fragmentManager: FragmentManager,
        dialogTitle: String? = null,
        message: String? = null,
        leftButtonTitle: String? = null,
        rightButtonTitle: String? = null,
        leftButtonListener: () -> Unit = {},
        rightButtonListener: () -> Unit = {},
        isCancelable: Boolean = true ) {
    // Returns early while a GeneralDialogFragment is still registered under its full class name,
    // so at most one such dialog is shown through this manager at a time.
    if (fragmentManager.findFragmentByTag(GeneralDialogFragment::class.java.name) != null) {
        return
    }
    // The manager comes from the caller rather than supportFragmentManager, and the same manager
    // is used for both the duplicate check and show.
    var fragment = GeneralDialogFragment()
    fragment.isCancelable = isCancelable
    fragment.title = dialogTitle
    fragment.message = message
    fragment.leftText = leftButtonTitle
    fragment.rightText = rightButtonTitle
    fragment.rightAction = rightButtonListener
    fragment.leftAction = leftButtonListener
    fragment.show(fragmentManager, GeneralDialogFragment::class.java.name)
}

/**
 * タグを指定してフラグメントを追加
 *
 * @param containerId Int           fragmentが追加されるレイアウトID
 * @param fragment BaseFragment     追加するフラグメント
 * @param configure Function1       フラグメントトランザクション
 * @param backStackName String?     バックスタック名
 * @param tag String                フラグメントのタグ
 */
fun AppCompatActivity.addFragment(
    containerId: Int,
    fragment: BaseFragment,
    configure: (FragmentTransaction) -> Unit = {},
    backStackName: String? = null,
    tag: String
) {
    // Duplicates are detected by the caller's tag instead of the class name, so several fragments
    // of one class can be added if each gets a distinct tag.
    if (supportFragmentManager.findFragmentByTag(tag) == null) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        configure(transaction)

        transaction.add(containerId, fragment, tag)

        // バックスタックの追加
        if (backStackName != null) {
            transaction.addToBackStack(backStackName)
        }

        transaction.commit()

        // Running pending transactions right away lets findFragmentByTag see the new fragment once
        // this returns, so an immediate second call with the same tag is skipped.
        supportFragmentManager.executePendingTransactions()
    }
}

/**
 * 画面を起動し、プッシュ通知・DeepLinkのデータ（Intentのdataと通知のextra）を引き継ぐ
 */
fun Activity.startActivityWithPushData(target: Class<*>, requestCode: Int? = null, init: Intent.() -> Unit = {}) {
    val next = intentWithPushData(target, init)
    // A null requestCode starts the activity normally; any other value uses
    // startActivityForResult, so the result returns to this activity's onActivityResult with that
    // code.
    if (requestCode == null) startActivity(next) else startActivityForResult(next, requestCode)
}

fun Activity.intentWithPushData(target: Class<*>, init: Intent.() -> Unit = {}): Intent {
    val next = Intent(this, target)
    // The current intent's data URI is copied as is, and is null when this activity was started
    // without one.
    next.data = intent?.data
    // Only keys present as string extras in the current intent are copied; missing keys, or values
    // stored under another type, are skipped since getStringExtra then returns null.
    listOf("notif_div", "push_notif_id", "url", "_dId", "_mId", "edate", "karte_push_notification_type").forEach { key ->
        intent?.getStringExtra(key)?.let { next.putExtra(key, it) }
    }
    // The caller's block runs after the copy, so it can replace the data or any copied extra.
    next.init()
    return next
}

/**
 * The reified type lets callers write startActivityWithPushData<SomeActivity>(); init is noinline
 * because it is passed on as a value to the non-inline overload.
 */
inline fun <reified T : Activity> Activity.startActivityWithPushData(
    requestCode: Int? = null,
    noinline init: Intent.() -> Unit = {}
) = startActivityWithPushData(T::class.java, requestCode, init)
