/*
 * Starts ChipIdentificationActivity with a VerificationRequest bundle under
 * "liquid_function_arguments" and presses back. It waits for the confirm dialog to appear,
 * confirms it, and waits until the activity finishes with RESULT_CANCELED. Both waits go through
 * one polling helper, and the dialog is found by scanning the screen's fragments.
 */
package asia.liquidinc.ekyc.applicant.document.chip.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import app.ekyc3.VerificationRequest;
import asia.liquidinc.ekyc.repackage.ChipConfirmDialogFragment;
import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;
import res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * IC chip identification screen: it opens its reading fragment from the SDK's arguments; a back press
 * asks whether to quit, and confirming the quit ends the screen with the SDK's cancel result.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipIdentificationActivityTest {

    /** The flow's steps run on the SDK's own handler thread; the main looper is idled while waiting. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, so roughly five seconds; on timeout it
        // returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs main-looper work that was posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached ChipConfirmDialogFragment, or null when none is attached yet;
     * that null is what the await condition tests for.
     */
    private static ChipConfirmDialogFragment quitDialog(ChipIdentificationActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChipConfirmDialogFragment) {
                return (ChipConfirmDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void backAsksToQuitAndAConfirmedQuitComesBackAsCancel() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChipIdentificationActivity.class)
                .putExtra("liquid_function_arguments", new VerificationRequest(0, "dGFyZ2V0", true).toBundle());
        ChipIdentificationActivity screen =
                Robolectric.buildActivity(ChipIdentificationActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container)
                instanceof ChipIdentificationFragment);

        screen.getOnBackPressedDispatcher().onBackPressed();
        await(() -> quitDialog(screen) != null);
        ChipConfirmDialogFragment dialog = quitDialog(screen);
        assertNotNull(dialog);
        // Showing the dialog alone must not end the screen; only the confirmed quit does.
        assertFalse(screen.isFinishing());

        // The positive handler is called directly rather than through a tap on its button view.
        dialog.onPositiveClicked();
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
