package app.nfc2;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import idcard.CardResponse;

/**
 * IC chip reading of a card with two applications: each is selected and its PIN verified before
 * its files are read; the card answers from src/test/resources/card/two-application-card.card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.Link.class)
public class IsoDepCardReaderTest {

    private static String text(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void readsBothApplicationsOfTheCard() throws Exception {
        CardStandIn.insert("two-application-card.card");

        CardResponse response = new IsoDepCardReader().readCard(CardStandIn.tag(), 20000, 60000, 60000, "90040120281234");

        assertEquals(0, response.getStatusCode());
        assertEquals("山田花子", response.getEfDg1Text());
        // The first three items of the first application joined, and the address from the second
        // application's template.
        JSONArray pair = new JSONArray(text(response.getCombinedOne()));
        assertEquals("123456789018199004012", text(pair.getString(0)));
        assertEquals("東京都千代田区霞が関二丁目", text(pair.getString(1)));
    }
}
