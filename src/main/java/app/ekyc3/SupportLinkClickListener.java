/*
 * Click handler that passes the view to the visual tracking hook, then starts an ACTION_VIEW
 * intent for the support view's browserUrl from that view's context.
 */
package app.ekyc3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.common.ui.ChipSupportView;

// サポート URL リンクをタップしたとき外部ブラウザで開く onClick()

public final class SupportLinkClickListener implements View.OnClickListener {
    public final ChipSupportView supportView;

    public SupportLinkClickListener(ChipSupportView supportView) {
        this.supportView = supportView;
    }

    @Override
    public final void onClick(View view) {
        // The hook runs first, so the click is recorded even if starting the activity fails.
        io.karte.android.visualtracking.internal.VTHook.hookDynamicInvoke(new Object[]{view});
        Uri uri = android.net.Uri.parse(supportView.browserUrl);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        supportView.getContext().startActivity(intent);
    }
}
