package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipHeaderView;

/**
 * Shows the read message, hides the progress view and re-enables the action button. It touches
 * views, so it must run on the UI thread.
 */
public final class ChipHeaderUpdateTask implements Runnable {
    public final asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment;
    public final ReadInfo info;

    public ChipHeaderUpdateTask(asia.liquidinc.ekyc.repackage.ChipIdentificationFragment fragment, ReadInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        ChipHeaderView headerView = fragment.headerView;
        headerView.messageView.setText(info.message);
        headerView.progressView.setVisibility(View.GONE);
        headerView.actionButton.setEnabled(true);
    }
}
