package app.push

import android.content.Context
import android.os.Build

/**
 * アプリがAndroid12対応をしているか確認するクラス
 */
object SdkVersionCheck {
    /**
     * @return Android12対応しているかを判定する
     */
    @JvmStatic
    fun isTargetingAndroid12(context: Context) =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.S)
}
