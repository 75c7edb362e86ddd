package app.nfc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.pelvevo.ByteUtil;
import license.ReadResult;

/**
 * IC chip reading of a driver's licence: the reader's own commands (select, the two PIN checks,
 * read binary) run against a card that answers from src/test/resources/card/driver-licence.card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.Link.class)
public class DriverLicenseReaderTest {

    /**
     * Every read goes to the tag of whichever card was inserted last, with the same three timing
     * arguments, so tests differ only in the two PINs passed.
     */
    private static ReadResult read(String pin1, String pin2) {
        return new DriverLicenseReader().readDriverLicense(CardStandIn.tag(), 20000, 60000, 60000, pin1, pin2);
    }

    @Test
    public void readsTheLicenceEntriesFromTheCard() throws Exception {
        CardStandIn.insert("driver-licence.card");

        ReadResult result = read("1234", "5678");

        // The result's message is the assertion text, so a failing read reports the reader's own
        // message instead of just the code.
        assertEquals(result.getMessage(), 0, result.getStatusCode());
        assertNotNull(result.getDg2());
        assertEquals("山田花子", ByteUtil.decodeEucJp(result.getDg2().getName()));
        assertEquals("123456789012", new String(result.getDg2().getLicenseNumber(), StandardCharsets.US_ASCII));
    }

    @Test
    public void wrongPinCountsTheTriesDownThenTheCardLocks() throws Exception {
        CardStandIn card = CardStandIn.insert("driver-licence.card");

        ReadResult first = read("1234", "0000");
        assertEquals(13302, first.getStatusCode());
        assertEquals("暗証番号2 残り2回でロックされます。", first.getMessage());
        // The second wrong PIN 2 gives 13301, one below the first try's 13302, so the code moves
        // with the card's remaining tries.
        assertEquals(13301, read("1234", "0000").getStatusCode());

        ReadResult last = read("1234", "0000");
        assertEquals(13200, last.getStatusCode());
        assertEquals("暗証番号2 ロックされました。", last.getMessage());

        // Once locked, even the right PIN is refused.
        ReadResult locked = read("1234", "5678");
        // After lockout even the correct PIN 2 gets a code distinct from the 13200 returned on the
        // locking try itself.
        assertEquals(13400, locked.getStatusCode());
        assertEquals("暗証番号2 既にロックされています。", locked.getMessage());
        // PIN 1 was right on every read, so its counter under MF.0001 still shows all three tries
        // although PIN 2 is locked.
        assertEquals(3, card.triesLeft("MF.0001"));
    }

    @Test
    public void pinsAreCheckedBeforeTheCardIsTouched() throws Exception {
        CardStandIn card = CardStandIn.insert("driver-licence.card");

        ReadResult shortPin = read("123", "5678");
        assertEquals(12007, shortPin.getStatusCode());
        assertEquals("暗証番号1 入力された PIN の桁数に誤りがあります。", shortPin.getMessage());
        assertEquals(12008, read("12a4", "5678").getStatusCode());
        ReadResult noSecondPin = read("1234", null);
        assertEquals(12002, noSecondPin.getStatusCode());
        assertEquals("暗証番号2 PIN が設定されていません。", noSecondPin.getMessage());
        // A null tag is rejected with its own code before either PIN could matter.
        assertEquals(12001, new DriverLicenseReader().readDriverLicense(null, 20000, 60000, 60000, "1234", "5678").getStatusCode());

        // Both counters still at three prove the short, non-digit and missing PINs and the null
        // tag were all refused before any verify command was sent.
        assertEquals(3, card.triesLeft("MF.0001"));
        assertEquals(3, card.triesLeft("MF.0002"));
    }
}
