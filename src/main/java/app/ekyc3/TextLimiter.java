/*
 * Limits a string to at most 200000 bytes of UTF-8 by cutting at the byte limit and dropping any
 * character split by the cut. Null or empty input is returned as is.
 */
package app.ekyc3;

import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public abstract class TextLimiter {

    /**
     * テキストを200000 bytesに制限する
     * @param text 対象のテキスト
     * @return 切り捨てたテキスト文字列
     */
    @Nullable
    public static String truncate(@Nullable String text) {
        final int limit = 200000;

        if (text == null || text.length() == 0) {
            return text;
        }

        final Charset charset = StandardCharsets.UTF_8;
        final byte[] charBytes = text.getBytes(charset);
    
        final int byteCount = charBytes.length;
        // Text already within the limit is returned unchanged, with no decoding.
        if (byteCount <= limit) {
            return text;
        }
    
        // The cast calls the base Buffer.limit, avoiding the ByteBuffer override with a covariant
        // return that was added in Java 9.
        ByteBuffer byteBuff = ByteBuffer.wrap(charBytes);    
        ((Buffer) byteBuff).limit(limit);
    
        final CharsetDecoder charsetDecoder = charset.newDecoder();
        // With IGNORE, a character cut by the limit is dropped. For example, a 3-byte character
        // starting at byte index 199998 has only 2 bytes inside the limit, so the result keeps the
        // first 199998 bytes.
        charsetDecoder.onMalformedInput(CodingErrorAction.IGNORE);
        CharBuffer charBuff;
        try {
            charBuff = charsetDecoder.decode(byteBuff);
        } catch (CharacterCodingException ignore) {
            return null;
        }
        
        return charBuff.toString();
    }
}
