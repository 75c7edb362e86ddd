package app.verification;

import static org.junit.Assert.assertEquals;
import jp.co.minetro.epossupportapp.ui.main.MainStandIn;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.HandlerThread;
import android.os.Looper;

import app.ekyc3.ChipDataRequest;
import app.ekyc3.ChipFlowPhase;
import app.ekyc3.ChipVerifierHolder;
import app.ekyc3.DeliverValueTask;
import app.ekyc3.DocumentType;
import app.ekyc3.ErrorCode;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.HandlerThreadRunner;
import app.ekyc3.MessageForwarder;
import app.ekyc3.PersonalInfoRequest;
import app.ekyc3.RequestCallback;
import app.ekyc3.RequestTask;
import app.ekyc3.ResultDispatcher;
import app.ekyc3.SessionStateMachine;
import app.ekyc3.StepRunnable;
import app.ekyc3.TaskRunner2;
import app.nfc2.CardStandIn;
import asia.liquidinc.ekyc.applicant.document.chip.he.ChipVerificationActivity;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;
import res.ViewIds;
import standin.EkycStandInRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Identity verification, IC chip reading through the SDK's chip screen with the chip stand-in: the
 * driver's licence is tapped and its PINs entered on the screen's steps, the SDK's reader talks to
 * the card on the second reading step and hands the licence read to the chip step, which sends it
 * on to the SDK server, and a wrong first PIN comes back as the SDK's PIN error with the card's
 * tries left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.Link.class)
public class ChipReadThroughSdkTest {

    /** The card reads and the server requests share the chip step's network queue (pid 3), held here. */
    private final FaceCaptureThroughSdkTest.HeldRequests network = new FaceCaptureThroughSdkTest.HeldRequests();
    private final StringBuilder ran = new StringBuilder();
    private ChipVerificationFragment chip;
    private CardStandIn card;

    /** Runs the chip step's own work, then the tasks that wait (card reads, answers handed on); server requests stay held. */
    private void settle(boolean readCard) {
        HandlerThread steps = ((HandlerThreadRunner) chip.presenter.dispatcher).handlerThread;
        shadowOf(steps.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable task : new ArrayList<>(network.requests)) {
            if (readCard && task instanceof TaskRunner2) {
                network.requests.remove(task);
                ran.append(' ').append(((TaskRunner2) task).task.getClass().getSimpleName());
                task.run();
            }
        }
    }

    /** Each test starts with a new chip step state (the SDK keeps it process-wide). */
    @Before
    public void newChipState() {
        ChipVerifierHolder.instance = null;
    }

    /** The licence tapped on the chip screen and read with the PINs typed; the card and the chip step's state. */
    private SessionStateMachine readLicence(String pin1, String pin2) throws Exception {
        ExecutorRegistry.networkMainPools[2] = network;
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone has NFC, and it is on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // As LiquidEKYCActivity does: the API info first.
        VerificationSdk.getInstance(app).verifyRetention(EkycStandInRule.start(), "auth-token", "applicant-1", "cert-token");

        Intent read = new Intent(app, ChipVerificationActivity.class)
                .putExtra("liquid_document_type", 0)
                .putExtra("verification_method", 0);
        ActivityController<ChipVerificationActivity> screen =
                Robolectric.buildActivity(ChipVerificationActivity.class, read).setup();
        chip = (ChipVerificationFragment) screen.get().getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        settle(false);
        SessionStateMachine state = chip.presenter.hub.serviceHolder.executor.state;
        // The document-init request for the licence goes out with the API info, to the server's stand-in.
        assertNull(state.primaryHandler);
        assertEquals(1, network.requests.size());
        ResultDispatcher init = (ResultDispatcher) ((StepRunnable) network.requests.get(0)).step;
        RequestCallback request = (RequestCallback) ((MessageForwarder) init.controller.task).callback;
        assertEquals(DocumentType.DRIVER_LICENSE, request.documentType);
        assertEquals("cert-token", request.request.token);
        // Its 201 comes back as the success delivered to the flow.
        network.requests.remove(0).run();
        settle(true);
        assertEquals(" " + DeliverValueTask.class.getSimpleName(), ran.toString());
        assertNull(state.primaryHandler);

        card = CardStandIn.insert("driver-licence.card");
        screen.newIntent(CardStandIn.tag());
        settle(false);
        MainStandIn.tap(chip.driverLicenseView.nextButton);
        settle(false);
        assertEquals(ChipFlowPhase.CHIP_READING_GUIDELINE, state.currentState());
        screen.newIntent(CardStandIn.tag());
        settle(false);
        assertEquals(ChipFlowPhase.CHIP_PIN_INPUT, state.currentState());

        chip.driverLicenseView.inputPinView.firstPinField.setInputFieldText(pin1);
        chip.driverLicenseView.inputPinView.secondPinField.setInputFieldText(pin2);
        MainStandIn.tap(chip.driverLicenseView.nextButton);
        settle(true);
        // The card held again: the reading explanation, then the read on its second step.
        screen.newIntent(CardStandIn.tag());
        settle(true);
        assertEquals(ChipFlowPhase.CHIP_READING_EXPLANATION_FIRST, state.currentState());
        screen.newIntent(CardStandIn.tag());
        settle(true);

        return state;
    }

    @Test
    public void rightLicencePinsReadTheLicence() throws Exception {
        SessionStateMachine state = readLicence("1234", "5678");
        // The read goes back to the chip step, which keeps it.
        settle(false);
        settle(false);
        assertEquals(ChipFlowPhase.CHIP_READING_EXPLANATION_THIRD, state.currentState());
        PersonalInfoRequest read = (PersonalInfoRequest) chip.presenter.hub.stateBundle.store.frame;
        assertEquals(" " + DeliverValueTask.class.getSimpleName() + " " + RequestTask.class.getSimpleName(), ran.toString());
        // The licence's entries as read, its expiry date (entry 1B), and its JPEG 2000 portrait as JPEG.
        assertEquals(880, Base64.getDecoder().decode(read.entriesRawData).length);
        assertEquals("20280501", read.expiryDate);
        assertEquals((byte) 0xFF, read.key[0]);
        assertEquals((byte) 0xD8, read.key[1]);
        // A second later the step sends the read to the SDK server, encrypted for the server's key,
        // which the SDK hides (EkycInfra holds none).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(false);
        assertEquals(ChipFlowPhase.SEND_CHIP_DATA, state.currentState());
        ResultDispatcher send = (ResultDispatcher) ((StepRunnable) network.requests.get(0)).step;
        assertSame(read, ((ChipDataRequest) ((MessageForwarder) send.controller.task).callback).request.delegate);
        // The SDK's own key check refuses the key it is left with; it tries the send once more, then shows its network error.
        for (int tries = 0; tries < 3 && state.primaryHandler == null; tries++) {
            while (!network.requests.isEmpty()) {
                network.requests.remove(0).run();
            }
            settle(false);
        }
        assertEquals(ErrorCode.NETWORK_ERROR, state.primaryHandler.errorType);
        assertNotNull(chip.getParentFragmentManager().findFragmentByTag("document.chip.common.ui.ChipErrorDialogFragment"));
    }

    @Test
    public void wrongLicencePinGivesThePinErrorWithTheTriesLeft() throws Exception {
        SessionStateMachine state = readLicence("0000", "5678");
        assertEquals(" " + DeliverValueTask.class.getSimpleName() + " " + RequestTask.class.getSimpleName(), ran.toString());
        assertEquals(2, card.triesLeft("MF.0001"));
        assertEquals(ErrorCode.CHIP_PIN_LOCKED_NUMBER, state.primaryHandler.errorType);
        assertEquals(2, state.primaryHandler.errorCode);
        // Nothing read from the card is sent after the PIN error.
        assertEquals(0, network.requests.size());
    }
}
