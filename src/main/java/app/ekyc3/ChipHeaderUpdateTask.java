package app.ekyc3;

import asia.liquidinc.ekyc.applicant.document.chip.wa.ui.ChipHeaderView;

/**
 * Sets the header title to the reading screen's title (info.value). It touches views, so it must
 * run on the UI thread.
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
        headerView.titleText.setText(info.value);
    }
}
