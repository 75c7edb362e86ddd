package app.nfc2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import result.CardResult;

/**
 * IC chip reading of a residence card: mutual authentication with the card number, the number
 * verified under the session key, and the images read and decrypted under it. The card answers
 * from src/test/resources/card/residence-card.card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.Link.class)
public class ResidenceCardReaderTest {

    private static CardResult read(String cardNumber) {
        return new ResidenceCardReader().readResidenceCard(CardStandIn.tag(), 20000, 60000, 60000, cardNumber);
    }

    @Test
    public void readsTheImagesUnderTheSessionKey() throws Exception {
        CardStandIn.insert("residence-card.card");

        CardResult result = read("ab12345678cd");

        assertEquals(0, result.getStatusCode());
        byte[] photo = new byte[3000];
        Arrays.fill(photo, (byte) 0x22);
        assertArrayEquals(photo, result.getPhoto());
    }

    @Test
    public void aWrongCardNumberFailsTheMutualAuthentication() throws Exception {
        CardStandIn.insert("residence-card.card");

        assertEquals(13800, read("AB12345678CE").getStatusCode());
        assertEquals(12007, read("AB1234").getStatusCode());
    }
}
