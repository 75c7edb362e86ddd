package app.nfc2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import idcard.CardInfo;

/**
 * Document checks on the basic information in a card's certificate: each item is found by the
 * object identifier that names it, and each missing item adds its own bit to code 17000.
 */
public class CardDataParserTest {

    /** Items 1 to 6 (name, name positions, sex, birth date, address, address positions) as certificate otherNames. */
    private static byte[] certificate(String... items) {
        ByteArrayOutputStream der = new ByteArrayOutputStream();
        der.write(0x30);
        der.write(0x00);
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                continue;
            }
            byte[] value = items[i].getBytes(StandardCharsets.UTF_8);
            byte[] oid = {0x2A, (byte) 0x83, 0x08, (byte) 0x8C, (byte) 0x9B, 0x55, 0x08, 0x05, 0x05, (byte) (i + 1)};
            der.write(0x06);
            der.write(oid.length);
            der.write(oid, 0, oid.length);
            der.write(0xA0);
            der.write(value.length + 2);
            der.write(0x0C);
            der.write(value.length);
            der.write(value, 0, value.length);
        }
        return der.toByteArray();
    }

    @Test
    public void allSixItemsGiveSuccess() {
        CardInfo info = CardDataParser.parse(certificate("山田花子", "0", "2", "19900401", "東京都千代田区霞が関二丁目", "0"));

        assertEquals(0, info.getStatusCode());
        assertEquals("正常に処理されました。", info.getMessage());
    }

    @Test
    public void missingItemsAreNamedAndTheirBitsAdded() {
        CardInfo info = CardDataParser.parse(certificate("山田花子", "0", "2", "19900401", null, null));

        assertEquals(17040, info.getStatusCode());
        assertEquals("基本4情報の取得に失敗しました。 : 住所、住所の代替文字使用位置", info.getMessage());

        CardInfo none = CardDataParser.parse(certificate());
        assertEquals(17063, none.getStatusCode());
    }

    @Test
    public void aBirthDateShorterThanEightBytesIsAnUnexpectedError() {
        CardInfo info = CardDataParser.parse(certificate("山田花子", "0", "2", "199004", "東京都千代田区霞が関二丁目", "0"));

        assertEquals(99999, info.getStatusCode());
    }
}
