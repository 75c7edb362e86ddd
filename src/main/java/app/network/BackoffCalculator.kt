package app.network

import kotlin.random.Random
import kotlin.math.pow

/**
 * ランダムなバックオフ時間を返す 単位 ms
 *
 * @param success 何回失敗しているか。ex) 一度も失敗していなければ 0
 * @param waitBase 失敗したときの待ち時間の中心値。単位は秒（s）。ex) 0.5s
 * @param waitBaseMultiplicationFactor 失敗するたびに待ち時間を指数関数的に増やす。waitBaseMultiplicationFactor の指数倍ずつ増やす。ex) 4
 * @param waitBaseRandomPerSec 待ち時間に掛ける乱数の変動幅。ex) 0.5だと、0.5倍〜1.5倍の範囲で変動する
 * @return バックオフ時間 単位 ms
 */
fun computeBackoffDelay(
    success: Int,
    waitBase: Double = 0.5,
    waitBaseMultiplicationFactor: Double = 4.0,
    waitBaseRandomPerSec: Double = 0.5,
): Long {
    // With the defaults, success=0 gives 0.5*4^-1 = 0.125 s and success=2 gives 2.0 s, then
    // Random.nextDouble scales this over 0.5..1.5.
    var sleepNum = waitBase * waitBaseMultiplicationFactor.pow(success - 1.0)
    sleepNum *= Random.nextDouble(
        1.0 - waitBaseRandomPerSec,
        1.0 + waitBaseRandomPerSec
    )
    return (sleepNum * 1000).toLong()
}
