package app.ekyc3;

import android.view.View;
import android.widget.TextView;

import asia.liquidinc.ekyc.applicant.document.common.ui.DocumentHeaderView;

/**
 * Copies DocumentField values into header views, so it must run on the UI thread.
 */
public final class HeaderUpdater implements Runnable {

    public DocumentField documentInfo;
    public DocumentHeaderView header;

    /**
     * DocumentField stores its arguments by position (see its comment): left is the document
     * text, layoutId to right are the four part texts, top is the parts' visibility.
     */
    @Override
    public final void run() {
        header.titleText.setText(documentInfo.left);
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
        header.subtitleText.setText(documentInfo.layoutId);
        header.progressContainer.setVisibility(documentInfo.top);

        TextView stepText = header.stepText;
        stepText.setText(documentInfo.orientation);
        // Empty optional texts are set to GONE so they take no space.
        stepText.setVisibility(stepText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        TextView hintText = header.hintText;
        hintText.setText(documentInfo.bottom);
        hintText.setVisibility(hintText.getText().length() > 0 ? View.VISIBLE : View.GONE);

        TextView counterText = header.counterText;
        counterText.setText(documentInfo.right);
        counterText.setVisibility(counterText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
