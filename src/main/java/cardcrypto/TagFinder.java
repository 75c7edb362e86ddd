package cardcrypto;

import java.util.Arrays;

import app.pelvevo.ByteUtil;

/**
 * Finds a value in DER data by the object identifier that names it, as in a certificate's
 * otherName (OID, then a [0] explicit wrapper around the value): the first DER string after the
 * OID is returned. An empty array means the OID is not in the data.
 */
public final class TagFinder {

    public static byte[] find(String oidHex, byte[] data) {
        byte[] oid = ByteUtil.hexToBytes(oidHex);
        for (int i = 0; i + 2 + oid.length <= data.length; i++) {
            if (data[i] == 0x06 && (data[i + 1] & 0xff) == oid.length
                    && Arrays.equals(Arrays.copyOfRange(data, i + 2, i + 2 + oid.length), oid)) {
                int pos = i + 2 + oid.length;
                // skip constructed wrappers ([0] A0, SEQUENCE 30) down to the first primitive value
                while (pos + 1 < data.length && (data[pos] & 0x20) != 0) {
                    pos += 1 + lengthBytes(data, pos + 1);
                }
                if (pos + 1 >= data.length) {
                    return new byte[0];
                }
                int length = length(data, pos + 1);
                int start = pos + 1 + lengthBytes(data, pos + 1);
                return Arrays.copyOfRange(data, start, Math.min(data.length, start + length));
            }
        }
        return new byte[0];
    }

    private static int lengthBytes(byte[] data, int pos) {
        int first = data[pos] & 0xff;
        return first < 0x80 ? 1 : 1 + (first - 0x80);
    }

    private static int length(byte[] data, int pos) {
        int first = data[pos] & 0xff;
        if (first < 0x80) {
            return first;
        }
        int length = 0;
        for (int i = 1; i <= first - 0x80 && pos + i < data.length; i++) {
            length = (length << 8) | (data[pos + i] & 0xff);
        }
        return length;
    }
}
