/*
 * Gives the base review screen its layout and view ids, including two check boxes that must both
 * be ticked before next is enabled. It adds a full-size zoom view that onViewReady fills with the
 * same captured bitmap. The zoom-in and zoom-out buttons show and hide that view with fades. The
 * zoom view's visibility is saved in onSaveInstanceState and applied again in onViewStateRestored.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;


import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomReviewScreenFragment extends BaseReviewScreenFragment {

    public View zoomInView;

    @Override
    public final int getLayoutId() {
        return LayoutIds.zoomReviewScreen;
    }

    @Override
    public final int getImageViewId() {
        return ViewIds.reviewImage;
    }

    @NonNull
    @Override
    public final int[] getCheckBoxIds() {
        // Both boxes must be checked before the base class enables the next button.
        return new int[] {
                ViewIds.reviewCheckBoxFirst,
                ViewIds.reviewCheckBoxSecond
        };
    }

    @Override
    public final int getDisabledButtonId() {
        return ViewIds.reviewNextButton;
    }

    @Override
    public final int getOverlapLayoutId() {
        return ViewIds.reviewOverlapLayout;
    }

    @Override
    public final int getProgressOverlayId() {
        return ViewIds.reviewProgressOverlay;
    }

    @Override
    public final int getFollowSizeViewId() {
        return ViewIds.reviewFollowSizeView;
    }

    @Override
    public final int getRetakeButtonId() {
        return ViewIds.reviewRetakeButton;
    }

    @Override
    public final void onViewReady(@NonNull View view) {
        zoomInView = view.findViewById(ViewIds.zoomInView);
        // The listener always returns true, so touches on the zoom view are consumed and never
        // reach the review views underneath.
        zoomInView.setOnTouchListener((v, event) -> true);
        ImageView imageView = view.findViewById(ViewIds.zoomInImage);
        imageView.setImageBitmap(capturedImage);

        view.findViewById(ViewIds.zoomInButton).setOnClickListener(v -> {
            // The null guard keeps a click from failing if the view was not found.
            if (zoomInView == null) {
                return;
            }
            zoomInView.setVisibility(View.VISIBLE);
            zoomInView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        });

        view.findViewById(ViewIds.zoomOutButton).setOnClickListener(v -> {
            if (zoomInView == null) {
                return;
            }
            // The view is set to GONE first and then given the fade-out animation.
            zoomInView.setVisibility(View.GONE);
            zoomInView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        });
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (zoomInView != null) {
            // The visibility is saved only once the view exists, meaning after onViewReady has
            // run.
            outState.putInt("zoom_in_view_visibility", zoomInView.getVisibility());
        }
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so zoomInView has already been found. A missing key falls
        // back to GONE.
        if (savedInstanceState == null) return;
        if (zoomInView != null) {
            zoomInView.setVisibility(savedInstanceState.getInt("zoom_in_view_visibility", View.GONE));
        }
    }
}
