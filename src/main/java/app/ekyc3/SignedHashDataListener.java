/*
 * Handles the chip identification result. On success, it casts the result to SignedHashData and
 * posts a display task to the UI thread. It then posts a dispatch task on the main looper to run
 * one second later. Each post is skipped when the fragment has no activity. Errors go to the
 * fragment's presenter as a status code.
 */
package app.ekyc3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public final class SignedHashDataListener implements ResultListener9 {
    public final asia.liquidinc.ekyc.repackage.ChipIdentificationFragment owner;

    public SignedHashDataListener(asia.liquidinc.ekyc.repackage.ChipIdentificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        SignedHashData personInfo = (SignedHashData) obj;
        asia.liquidinc.ekyc.repackage.ChipIdentificationFragment chipIdentificationFragment = this.owner;
        int i = asia.liquidinc.ekyc.repackage.ChipIdentificationFragment.DEFAULT_INT;
        PersonInfoDisplayTask displayTask = new PersonInfoDisplayTask(chipIdentificationFragment, personInfo);
        Activity activity = chipIdentificationFragment.getActivity();
        if (activity != null) {
            // The display task needs the activity to reach the UI thread; without one, the data is
            // not shown.
            activity.runOnUiThread(displayTask);
        }
        ResultDispatchTask dispatchTask = new ResultDispatchTask(chipIdentificationFragment);
        Context context = chipIdentificationFragment.getActivity();
        if (context != null) {
            // The 1000 ms delay puts the dispatch task behind the display task on the main thread.
            new Handler(context.getMainLooper()).postDelayed(dispatchTask, 1000);
        }
    }

    @Override
    public final void onError(StatusCode statusCode) {
        this.owner.presenter.handleEvent(statusCode);
    }
}
