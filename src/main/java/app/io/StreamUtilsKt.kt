/*
 * Copies an input stream into an output stream through one reused buffer and returns the total
 * bytes written.
 */
package app.io

import java.io.InputStream
import java.io.OutputStream

/**
 * 指定のサイズバッファを使って[InputStream]から[OutputStream]に対してストリームコピーを行います。
 *
 * @param out 出力先
 * @param bufferSize バッファサイズ(default=DEFAULT_BUFFER_SIZE)
 * @return 合計コピーバイト数(Long)
 */
fun InputStream.copy(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var count = 0L
    val buf = ByteArray(bufferSize)
    var n = read(buf)
    // Only a negative read count ends the loop; a count of zero keeps reading.
    while (n >= 0) {
        out.write(buf, 0, n)
        count += n
        n = read(buf)
    }
    return count
}
