/*
 * Runs the terms-of-use presenter's showError against a Robolectric activity and reads back the
 * ErrorState it filled. endWith wires one FlowStateListener into every holder of the FlowContext.
 * The same ErrorState goes into both ChipBundle and RepositoryListenerPair, so whatever the
 * presenter records ends up in the object it returns. The activity finishes with RESULT_CANCELED
 * in every case, so only the ErrorState tells one outcome from another.
 */
package app.ekyc3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.result.ResultStatus;
import asia.liquidinc.ekyc.applicant.termsofuse.TermsOfUseActivity;

/**
 * Terms-of-use step: the failure recorded in the step's state decides the result status and code
 * the step ends with, and leaving without a failure counts as the user's cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUsePresenterTest {

    private static ErrorState endWith(NoticeHolder notice) {
        // The notice put into the listener's state is the failure the presenter reads; null stands
        // for no failure.
        FlowStateListener state = new FlowStateListener(null);
        state.state.source = notice;
        ErrorState result = new ErrorState();
        ImageSet presenters = new ImageSet();
        FlowContext model = new FlowContext(presenters, new RequestResponsePair(presenters, state),
                new RepositoryHolder(state), null, new ResourceHolder2(state), null, new ChipBundle(state, result),
                new RepositoryListenerPair(state, result), new ConfigHolder2(state), new WrapperHolder(state));
        TermsOfUsePresenter presenter = new TermsOfUsePresenter(model, null, new SessionState(new EmptyPlaceholder2()));
        // get() returns the activity without running its lifecycle; the presenter needs it only to
        // finish with a result.
        TermsOfUseActivity activity = Robolectric.buildActivity(TermsOfUseActivity.class).get();
        presenter.activity = activity;
        presenter.showError();
        // Both checks run for every outcome, including the user's cancel.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        return result;
    }

    @Test
    public void failuresMapToResultCodes() {
        NoticeHolder expired = new NoticeHolder(ChipErrorKind.TOKEN_EXPIRED);
        expired.title = "title";
        expired.message = "message";
        ErrorState result = endWith(expired);
        // A token-expired notice maps to SESSION_TIMEOUT, and its title and message are passed
        // through into errorTitle and errorMessage.
        assertEquals(ResultStatus.SESSION_TIMEOUT, result.severity);
        assertEquals("SE10022", result.text);
        assertEquals("title", result.errorTitle);
        assertEquals("message", result.errorMessage);

        ErrorState maintenance = endWith(new NoticeHolder(ChipErrorKind.MAINTENANCE));
        assertEquals(ResultStatus.MAINTENANCE, maintenance.severity);
        assertEquals("SE10002", maintenance.text);

        // A network error at init has no status of its own and falls under the plain ERROR status.
        ErrorState network = endWith(new NoticeHolder(ChipErrorKind.NETWORK_ERROR_INIT));
        assertEquals(ResultStatus.ERROR, network.severity);
        assertEquals("SE90000", network.text);
    }

    @Test
    public void noFailureIsUserCancel() {
        // With no notice, errorTitle stays null because there is no failure text to carry.
        ErrorState result = endWith(null);
        assertEquals(ResultStatus.USER_CANCEL, result.severity);
        assertEquals("SE80001", result.text);
        assertNull(result.errorTitle);
    }
}
