/*
 * Runnable that copies three string resource ids from a CaptureStep2 into a FaceHeaderView's text
 * views. Both fields must be set before it runs, or it throws a NullPointerException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.applicant.face.ui.FaceHeaderView;

public final class HeaderTextUpdater implements Runnable {

    public FaceHeaderView header;
    public CaptureStep2 info;

    @Override
    public void run() {
        FaceHeaderView header = this.header;
        CaptureStep2 info = this.info;
        int titleRes = info.titleRes;
        int messageRes = info.messageRes;
        int iconRes = info.iconRes;
        header.titleView.setText(titleRes);
        header.actionView.setText(messageRes);
        // iconRes is passed to setText, so it must be a string resource id.
        header.subtitleView.setText(iconRes);
    }
}
