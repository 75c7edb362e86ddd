/*
 * Closes a nullable Closeable; with a primary exception given, a close failure is added to it as
 * suppressed, and otherwise close failures propagate to the caller.
 */
package app.io

import java.io.Closeable

/**
 * closeableをクローズします。
 * closeable.close()時に例外が発生した場合はgivenの例外に対して抑制例外として追加します。
 */
fun <K : Closeable, T : Throwable?> closeWith(closeable: K?, e: T) {
    closeable?.run {
        when (e) {
            /* プライマリの例外がnullだったらそのままcloseして終了 */
            null -> close()
            /* 例外が発生していた場合は抑制するためtryします */
            else -> try {
                close()
            } catch (closeException: Throwable) {
                /* 既にプライマリ例外が存在する場合のみ例外を追加します */
                e.addSuppressed(closeException)
            }
        }
    }
}
