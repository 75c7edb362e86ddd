/*
 * Turns an incoming deep-link URL into extras for SplashActivity, so the splash screen handles the
 * link as push notification data. It then empties its own intent. Finally it finishes itself and
 * the activities below it in the task.
 */
package jp.co.minetro.epossupportapp.ui.deeplink

import android.content.Intent
import android.os.Bundle
import android.view.View
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

/**
 * DeepLinkのパラメータをプッシュ通知データとしてスプラッシュ画面に渡す。
 * 1. Urlのパラメータを取得する
 * 2. 1 のデータを Intent に入れて、スプラッシュ画面を起動する
 * 3. 受け取ったIntentのデータをクリアして終了する
 */
class DeepLinkActivity : BaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    override fun onResumeRefresh() {}
    override fun getContainerId(): Int = -1234

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //DeepLinkのパラメータを取得して、スプラッシュ画面に渡す。
        val pushIntent: Intent.() -> Unit = {
            this.putExtra("notif_div", getQueryParameterValue("notif_div"))
            this.putExtra("push_notif_id", getQueryParameterValue("eid"))
            this.putExtra("url", getQueryParameterValue("url"))
            this.putExtra("edate", getQueryParameterValue("edate"))
        }
        val nextIntent = Intent(this, SplashActivity::class.java)
        // pushIntent runs with nextIntent as its receiver. The eid parameter is stored as
        // push_notif_id, and the other three parameters keep their own names.
        pushIntent(nextIntent)
        startActivityForResult(nextIntent, 9463, null)

        // Intent内に保持しだデータをクリア
        intent?.data = null
        // nextIntent already holds copies of the values, so emptying this intent's extras does not
        // change what the splash screen receives.
        intent?.replaceExtras(Bundle())

        finishAffinity()

    }

}
