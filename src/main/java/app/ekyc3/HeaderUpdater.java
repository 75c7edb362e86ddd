package app.ekyc3;

import android.view.View;
import android.widget.TextView;

import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHeaderView;

/**
 * Copies DocumentType3 values into header views, so it must run on the UI thread.
 */
public final class HeaderUpdater implements Runnable {

    public DocumentType3 documentInfo;
    public DocumentHeaderView header;

    @Override
    public final void run() {
        header.titleText.setText(documentInfo.layoutId);
        int dividerVisibility;
        // Ordinals 22 to 24 hide the divider; reordering the enum changes which types match.
        switch (documentInfo.ordinal()) {
            case 22:
            case 23:
            case 24:
                dividerVisibility = View.GONE;
                break;
            default:
                dividerVisibility = View.VISIBLE;
                break;
        }
        header.divider.setVisibility(dividerVisibility);
        header.subtitleText.setText(documentInfo.left);
        header.progressContainer.setVisibility(documentInfo.orientation);

        TextView stepText = header.stepText;
        stepText.setText(documentInfo.top);
        // Empty optional texts are set to GONE so they take no space.
        stepText.setVisibility(stepText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        TextView hintText = header.hintText;
        hintText.setText(documentInfo.right);
        hintText.setVisibility(hintText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        TextView counterText = header.counterText;
        counterText.setText(documentInfo.bottom);
        counterText.setVisibility(counterText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
