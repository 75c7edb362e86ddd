package app.ekyc3;

import io.karte.android.visualtracking.internal.VTHook;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class FragmentClickListener implements android.view.View.OnClickListener {
    public final ChipVerificationFragment2 fragment;

    public FragmentClickListener(ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The click is traced before postSafely runs, so it is recorded even if the submit throws.
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipVerificationFragment2 frag = this.fragment;
        // Submits the residence card view's next info to the fragment's presenter.
        frag.presenter.postSafely(frag.residenceCardView.getNextInfo());
    }
}
