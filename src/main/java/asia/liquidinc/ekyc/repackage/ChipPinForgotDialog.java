/*
 * A dialog whose texts and image are fixed in onCreate and whose only active button is the
 * positive one. onAttach looks up a Marker8 fragment through ChildFragmentFinder and throws
 * IllegalArgumentException when none is found, so onPositiveClicked can use pinForgotDialog
 * without a null check. The positive action records an error on the identification presenter's
 * tracker, then has the presenter's ChipIdentificationActivity run an ActivityStartTask with
 * ResultCode.CANCEL on its UI thread.
 */
package asia.liquidinc.ekyc.repackage;

import res.CardLayoutConstants;
import res.DrawableIds;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ChipIdentificationActivity;


import app.ekyc3.ActivityStartTask;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipErrorMapper;
import app.ekyc3.Marker8;
import app.ekyc3.ReadingFlowController;
import app.ekyc3.ResultCode;

public class ChipPinForgotDialog extends BaseActionDialogFragment {
    public Marker8 pinForgotDialog;

    @Override
    public final void onPositiveClicked() {
        // The cast assumes the Marker8 found in onAttach is a ChipIdentificationFragment; any
        // other implementation throws ClassCastException here.
        ChipIdentificationFragment chipIdentificationFragment = (ChipIdentificationFragment) this.pinForgotDialog;
        ReadingFlowController cardReadPresenter = chipIdentificationFragment.presenter;
        // The error is set before the cancel task is handed to the activity, so it is already
        // recorded when that task runs.
        cardReadPresenter.reader.tracker.setError(ChipErrorMapper.fromCode(37), -1);
        ChipIdentificationActivity activity = (ChipIdentificationActivity) cardReadPresenter.stateTracker;
        activity.runOnUiThread(new ActivityStartTask(activity, ResultCode.CANCEL));
    }

    @Override
    public final void onDismissed() {
    }

    @Override
    public final void onNegativeClicked() {
    }

    @Override
    public final String getFragmentTag() {
        return "document.chip.common.ui.ChipPinForgotDialogFragment";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.titleRes = CardLayoutConstants.pinForgotTitle;
        this.messageRes = CardLayoutConstants.pinForgotMessage;
        this.positiveTextRes = CardLayoutConstants.pinForgotPositive;
        this.imageRes = DrawableIds.pinForgotImage;
        this.negativeTextRes = CardLayoutConstants.negativeLabel;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment foundChildFragment = ChildFragmentFinder.findChildFragment(this, Marker8.class);
        if (foundChildFragment instanceof Marker8) {
            this.pinForgotDialog = (Marker8) foundChildFragment;
            return;
        }
        throw new IllegalArgumentException("not implementation: " + getFragmentTag());
    }
}
