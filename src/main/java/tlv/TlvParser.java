package tlv;

import java.util.Arrays;
import java.util.HashMap;

import app.pelvevo.ByteUtil;

/**
 * Reads a card file as a run of BER-TLV objects and keeps the values of the listed tags, keyed by
 * the tag in upper-case hex. Tags are one byte, or two when twoByteTags is set (e.g. DF22). An
 * unlisted constructed object (bit 0x20 of its first tag byte, e.g. FF20) is read into as well.
 * Lengths take the short form or the long forms 81, 82 and 83. A tag byte 00 ends the data: card
 * files are padded with zeros after their last object.
 */
public final class TlvParser {

    public static HashMap parse(byte[] data, String[] tags) {
        return parse(data, tags, false);
    }

    public static HashMap parse(byte[] data, String[] tags, boolean twoByteTags) {
        HashMap<String, byte[]> values = new HashMap<>();
        read(data, 0, data.length, Arrays.asList(tags), twoByteTags, values);
        return values;
    }

    private static void read(byte[] data, int from, int to, java.util.List<String> tags, boolean twoByteTags,
                             HashMap<String, byte[]> values) {
        int tagLength = twoByteTags ? 2 : 1;
        int pos = from;
        while (pos < to && data[pos] != 0) {
            if (pos + tagLength >= to) {
                throw new IllegalArgumentException("TLV cut short at " + pos);
            }
            String tag = ByteUtil.bytesToHex(Arrays.copyOfRange(data, pos, pos + tagLength));
            boolean constructed = (data[pos] & 0x20) != 0;
            pos += tagLength;
            int first = data[pos++] & 0xff;
            int length;
            if (first < 0x80) {
                length = first;
            } else if (first >= 0x81 && first <= 0x83) {
                int count = first - 0x80;
                if (pos + count > to) {
                    throw new IllegalArgumentException("TLV cut short at " + pos);
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[pos++] & 0xff);
                }
            } else {
                throw new IllegalArgumentException("TLV length form " + Integer.toHexString(first) + " at " + (pos - 1));
            }
            if (length > to - pos) {
                throw new IllegalArgumentException("TLV value of " + tag + " runs past the data");
            }
            if (tags.contains(tag)) {
                values.put(tag, Arrays.copyOfRange(data, pos, pos + length));
            } else if (constructed) {
                read(data, pos, pos + length, tags, twoByteTags, values);
            }
            pos += length;
        }
    }
}
