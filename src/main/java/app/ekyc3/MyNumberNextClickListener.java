package app.ekyc3;

import android.view.View;

// 次へボタンのクリックで入力内容を送信する onClick()

public final class MyNumberNextClickListener implements View.OnClickListener {
    public final asia.liquidinc.ekyc.repackage.ChipVerificationFragment fragment;

    public MyNumberNextClickListener(asia.liquidinc.ekyc.repackage.ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        io.karte.android.visualtracking.internal.VTHook.hookDynamicInvoke(new Object[]{view});
        // The click is traced before submitting, so every click is recorded. A null next info only
        // refreshes the screen.
        fragment.presenter.postSafely(fragment.myNumberCardView.getNextInfo());
    }
}
