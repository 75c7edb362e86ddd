/*
 * Builds ChipVerificationActivity under Robolectric from two intents that differ only in the
 * "extraneous_chip_data" extra. It then checks which fragment lands in the screen's container and
 * which extras reach that fragment's arguments. The second intent is a copy of the first, so any
 * change in the chosen fragment comes from that one extra.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ekyc3.DocumentRequest;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;
import res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IC-chip step: the chip screen opens with the extras it was started with, and chip data handed in
 * ("extraneous_chip_data") routes to the screen that takes it instead of the NFC reading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipVerificationActivityTest {

    /**
     * setup() drives the activity through creation, start and resume, so the fragment the screen
     * places in its container at startup can be looked up here; a null result fails the instanceof
     * checks.
     */
    private static Fragment shown(Intent intent) {
        ChipVerificationActivity screen =
                Robolectric.buildActivity(ChipVerificationActivity.class, intent).setup().get();
        return screen.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    }

    @Test
    public void chipDataHandedInPicksTheSecondChipScreen() {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ChipVerificationActivity.class)
                .putExtra("liquid_document_type", 1)
                .putExtra("verification_method", 2);

        Fragment nfc = shown(read);
        assertTrue(nfc instanceof ChipVerificationFragment);
        assertEquals(1, nfc.requireArguments().getInt("liquid_document_type"));
        assertEquals(2, nfc.requireArguments().getInt("verification_method"));
        // Without the extra, getSerializable gives null, and the NFC reading fragment is the one
        // shown.
        assertNull(nfc.requireArguments().getSerializable("extraneous_chip_data"));

        // The copy constructor carries over the component and both extras, so type 1 and method 2
        // stay unchanged.
        Intent given = new Intent(read)
                .putExtra("extraneous_chip_data", new DocumentRequest("token", "tag", null, true));
        Fragment handedIn = shown(given);
        assertTrue(handedIn instanceof ChipVerificationFragment2);
        assertEquals(1, handedIn.requireArguments().getInt("liquid_document_type"));
        assertNotNull(handedIn.requireArguments().getSerializable("extraneous_chip_data"));
    }
}
