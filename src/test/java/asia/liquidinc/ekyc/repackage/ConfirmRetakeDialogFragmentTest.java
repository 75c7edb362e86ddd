/*
 * Hosts ConfirmRetakeDialogFragment in the child fragment manager of a blank fragment. A
 * retake-result listener registered there records each DialogChoice it receives. The test taps one
 * button, then checks that the dialog has closed and that exactly one choice arrived.
 */
package asia.liquidinc.ekyc.repackage;

import static org.junit.Assert.assertEquals;
import jp.co.minetro.epossupportapp.ui.main.MainStandIn;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ekyc3.DialogChoice;
import res.ViewIds;

/** The retake question of the review screen: its positive button confirms the retake, its negative one cancels it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmRetakeDialogFragmentTest {

    /**
     * Builds a fresh activity and host on each call, so choices from one test cannot reach
     * another. The listener is registered on the same child manager before the dialog is shown.
     * executePendingTransactions makes getDialog non-null before the tap, and idling the main
     * looper lets any result posted there arrive before the caller checks it.
     */
    private List<DialogChoice> tap(int buttonId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        List<DialogChoice> choices = new ArrayList<>();
        ConfirmRetakeDialogFragment.registerRetakeResultListener(host.getChildFragmentManager(), host, choices::add);
        ConfirmRetakeDialogFragment dialog = new ConfirmRetakeDialogFragment();
        dialog.showIfAbsent(host.getChildFragmentManager());
        host.getChildFragmentManager().executePendingTransactions();
        Dialog shown = dialog.getDialog();
        MainStandIn.tap(shown.findViewById(buttonId));
        ShadowLooper.idleMainLooper();
        assertTrue(!shown.isShowing());
        return choices;
    }

    @Test
    public void positiveButtonConfirmsTheRetake() {
        List<DialogChoice> choices = tap(ViewIds.dialogPositiveButton);
        // A count of one shows that a single tap delivers a single result, not one per listener
        // call or dismissal.
        assertEquals(1, choices.size());
        assertEquals(DialogChoice.CONFIRM, choices.get(0));
    }

    @Test
    public void negativeButtonCancelsIt() {
        List<DialogChoice> choices = tap(ViewIds.dialogNegativeButton);
        assertEquals(1, choices.size());
        assertEquals(DialogChoice.CANCEL, choices.get(0));
    }
}
