package tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

import app.pelvevo.ByteUtil;

/** Chip data parsing: the card files' BER-TLV objects as the readers take them apart. */
public class TlvParserTest {

    @Test
    public void shortAndLongLengthsAreReadUpToTheZeroPadding() {
        // 12 (2 bytes), unlisted 13 skipped, B5 with an 81 length, 5F with an 82 length, then the
        // zero padding of the file and a status word that is not data any more.
        byte[] bigger = new byte[300];
        String data = "12023132" + "1301FF" + "B58180" + ByteUtil.bytesToHex(new byte[0x80])
                + "5F82012C" + ByteUtil.bytesToHex(bigger) + "0000" + "9000";
        HashMap values = TlvParser.parse(ByteUtil.hexToBytes(data), new String[]{"12", "B5", "5F", "90"});

        assertArrayEquals(new byte[]{0x31, 0x32}, (byte[]) values.get("12"));
        assertEquals(0x80, ((byte[]) values.get("B5")).length);
        assertEquals(300, ((byte[]) values.get("5F")).length);
        assertFalse(values.containsKey("13"));
        assertFalse(values.containsKey("90"));
    }

    @Test
    public void twoByteTagsAreFoundInsideTheirTemplate() {
        // FF20 template holding DF21 (header) and DF22; DF23 follows outside it.
        String data = "FF200A" + "DF210101" + "DF220341" + "4243" + "DF230142";
        HashMap values = TlvParser.parse(ByteUtil.hexToBytes(data), new String[]{"DF22", "DF23"}, true);

        assertEquals("ABC", new String((byte[]) values.get("DF22")));
        assertEquals("B", new String((byte[]) values.get("DF23")));
        assertEquals(2, values.size());
    }

    @Test
    public void anObjectRunningPastTheDataOrAnUnknownLengthFormIsRefused() {
        for (String data : new String[]{"120531", "1284000000013131", "DF2282"}) {
            try {
                TlvParser.parse(ByteUtil.hexToBytes(data), new String[]{"12", "DF22"}, data.startsWith("DF"));
                fail(data);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
