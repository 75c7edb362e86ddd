package idcard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.nfc2.CardStandIn;
import card.PinKind;

/**
 * IC chip reading through the controller the chip screens use: a wrong PIN keeps the tag for
 * another try (the PINs must be given again), a finished read drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.Link.class)
public class NfcCardControllerTest {

    @Test
    public void aWrongPinKeepsTheTagAndAFinishedReadDropsIt() throws Exception {
        CardStandIn.insert("driver-licence.card");
        NfcCardController controller = new NfcCardController(null);
        assertEquals(0, controller.setIntent(CardStandIn.tag()));

        controller.putPin(PinKind.DRIVERLICENSE_PIN1, "1234");
        controller.putPin(PinKind.DRIVERLICENSE_PIN2, "0000");
        assertEquals(13302, controller.readDriverLicense().getStatusCode());

        controller.putPin(PinKind.DRIVERLICENSE_PIN1, "1234");
        controller.putPin(PinKind.DRIVERLICENSE_PIN2, "5678");
        assertEquals(0, controller.readDriverLicense().getStatusCode());

        controller.putPin(PinKind.DRIVERLICENSE_PIN1, "1234");
        controller.putPin(PinKind.DRIVERLICENSE_PIN2, "5678");
        assertEquals(12001, controller.readDriverLicense().getStatusCode());
    }
}
