/*
 * Completion callback for a network request in the capture flow. An error goes to the screen
 * navigator as NETWORK_ERROR. On completion, it collects the source of each capture attempt in
 * state 3. If there are none, the front view and capture area are sent on with a ProcessCallback;
 * otherwise capture restarts over those sources.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

public final class NetworkRequestCallback implements CompletionCallback {

    public final CaptureSequencer flow;

    public NetworkRequestCallback(CaptureSequencer flow) {
        this.flow = flow;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        Objects.toString(error);
        flow.screenNavigator.onError(VerificationError2.NETWORK_ERROR, error);
    }

    @Override
    public void onComplete() {
        ArrayList<CaptureAttempt> attemptList = flow.cameraController.items;
        TransitionHolder timeline = flow.lifecycleBinder.pathSet;

        // Holds the source of every matching attempt in list order, and duplicates are kept.
        ArrayList failedIndices = new ArrayList<>();

        for (CaptureAttempt attempt : attemptList) {
            if (StateUtils.hasState(attempt.attempt, 3)) failedIndices.add(attempt.source);
        }

        if (failedIndices.isEmpty()) {
            flow.dispatcher.request(flow.frontView, flow.captureArea)
                    .execute(new ProcessCallback(flow));
        } else {
            // Receives 0, the count and the list itself; for example, two failed attempts give 0
            // and 2.
            CaptureSequencer.captureNext(flow, 0, failedIndices.size(), timeline, failedIndices);
        }
    }
}
