/*
 * Shows a captured bitmap for review and keeps the next button disabled until every check box is
 * ticked. It reports NEXT or RETAKE as a fragment result to the parent manager under a fixed
 * request key. The bitmap passes through a shared BitmapHolder: showReviewScreen stores it before
 * adding the fragment, onCreate reads it back when the field is empty, and dismissReviewScreen
 * clears it. A retake tap opens ConfirmRetakeDialogFragment in the child manager, and that result
 * comes back to onRetakeChoice. The host listens through registerResultListener, which also shows
 * this screen's progress overlay until dismissReviewScreen hides it.
 */
package asia.liquidinc.ekyc.repackage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import asia.liquidinc.ekyc.applicant.common.ui.ProgressOverlayView;
import asia.liquidinc.ekyc.applicant.common.ui.widget.LiquidOverlapActionFieldLayout;

import java.util.ArrayList;
import java.util.List;

import app.ekyc3.IgnoredBackPressCallback;
import app.ekyc3.BitmapHolder;
import app.ekyc3.DialogChoice;
import app.ekyc3.ReviewAction;
import app.ekyc3.SingletonHolder;

public abstract class BaseReviewScreenFragment extends Fragment {

    /**
     * The caller sets the image before showReviewScreen. When the system recreates the fragment,
     * onCreate refills the image from the holder.
     */
    public Bitmap capturedImage;

    /**
     * A shared holder from SingletonHolder.getInstance(). It lets the bitmap outlive this fragment
     * instance.
     */
    public final BitmapHolder reviewImageHolder = SingletonHolder.getInstance();

    /**
     * The listener is bound to owner's lifecycle. The request key must match the key used by
     * onNextClicked and onRetakeChoice.
     */
    public static void registerResultListener(FragmentManager fm, LifecycleOwner owner, Consumer<ReviewAction> listener) {
        fm.setFragmentResultListener(
                "common.ui.ReviewScreenFragment.request_key",
                owner,
                (requestKey, result) -> onResultReceived(listener, fm, requestKey, result)
        );
    }

    public static void onResultReceived(
            Consumer<ReviewAction> listener,
            FragmentManager fm,
            String requestKey,
            Bundle result
    ) {
        if (!"common.ui.ReviewScreenFragment.request_key".equals(requestKey)) {
            return;
        }
        // The action is cast from the Serializable stored under the result key. The listener gets
        // the action before the overlay is shown.
        ReviewAction action = (ReviewAction) result.getSerializable("common.ui.ReviewScreenFragment.result_key");
        listener.accept(action);

        // Looks the screen up by the tag used in showReviewScreen. If it is absent or of another
        // type, only the listener runs.
        Fragment fragment = fm.findFragmentByTag("common.ui.ReviewScreenFragment");
        if (!(fragment instanceof BaseReviewScreenFragment)) {
            return;
        }
        BaseReviewScreenFragment reviewScreen = (BaseReviewScreenFragment) fragment;
        View view = reviewScreen.getView();
        // The view is null before creation or after destruction. In that case the overlay step is
        // skipped.
        if (view != null) {
            ProgressOverlayView overlayView = view.findViewById(reviewScreen.getProgressOverlayId());
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is tied to this fragment's lifecycle, so the dispatcher uses it only while
        // the fragment is started and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new IgnoredBackPressCallback());

        // A fresh instance created by showReviewScreen already has the field set. A recreated
        // instance has null and takes the bitmap stored in the holder.
        if (capturedImage == null) {
            capturedImage = reviewImageHolder.bitmap;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = view.findViewById(getImageViewId());
        imageView.setImageBitmap(capturedImage);

        View nextButton = view.findViewById(getDisabledButtonId());
        // The button starts disabled. Only the check box listener below can enable it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this::onNextClicked);

        view.findViewById(getRetakeButtonId()).setOnClickListener(this::onRetakeClicked);

        final List<CheckBox> checkBoxList = new ArrayList<>();
        // Every id returned by the subclass must exist in the inflated layout. Otherwise the list
        // holds a null and the loop below fails.
        for (int checkBoxId : getCheckBoxIds()) {
            checkBoxList.add(view.findViewById(checkBoxId));
        }

        // The next button is enabled only while every check box is checked
        CompoundButton.OnCheckedChangeListener checkChangeListener = (buttonView, isChecked) -> {
            // For example, with two boxes where only the first is ticked, the loop stops at the
            // second box and the button stays disabled. With no boxes at all, the listener is
            // never attached and the button is never enabled.
            boolean allChecked = true;
            for (CheckBox checkBox : checkBoxList) {
                if (!checkBox.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            nextButton.setEnabled(allChecked);
        };
        for (CheckBox checkBox : checkBoxList) {
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        LiquidOverlapActionFieldLayout overlapLayout = view.findViewById(getOverlapLayoutId());
        overlapLayout.setFollowSizeView(view.findViewById(getFollowSizeViewId()));

        // The dialog is shown in the child manager and sets its result on its own parent manager,
        // which is this child manager. So the listener is registered there, bound to the view
        // lifecycle.
        ConfirmRetakeDialogFragment.registerRetakeResultListener(
                getChildFragmentManager(),
                getViewLifecycleOwner(),
                this::onRetakeChoice
        );

        // The hook runs last, so subclasses see views that are already wired.
        onViewReady(view);
    }

    public void onViewReady(@NonNull View view) {
        // do nothing
    }

    @NonNull
    public abstract int[] getCheckBoxIds();

    @IdRes
    public abstract int getFollowSizeViewId();

    @IdRes
    public abstract int getImageViewId();

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    public abstract int getDisabledButtonId();

    @IdRes
    public abstract int getOverlapLayoutId();

    @IdRes
    public abstract int getProgressOverlayId();

    @IdRes
    public abstract int getRetakeButtonId();

    public final void showReviewScreen(
            @IdRes int containerId,
            @NonNull FragmentManager fm
    ) {
        // A zero container id is rejected before any transaction starts.
        if (containerId == 0) {
            throw new IllegalArgumentException("This is Bug");
        }
        // If a review screen is already showing, the call returns without storing the bitmap or
        // adding anything.
        if (fm.findFragmentByTag("common.ui.ReviewScreenFragment") != null) {
            return;
        }

        // The bitmap is stored before the commit so that onCreate, and any later recreation, can
        // read it.
        reviewImageHolder.bitmap = capturedImage;
        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(containerId, this, "common.ui.ReviewScreenFragment")
                .commit();
    }

    public final void dismissReviewScreen() {
        FragmentManager fm = getParentFragmentManager();

        View view = getView();
        if (view != null) {
            // Hides the overlay that onResultReceived made visible.
            ProgressOverlayView overlayView = view.findViewById(getProgressOverlayId());
            overlayView.setVisibility(View.GONE);
        }

        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(this)
                .commit();
        // The holder is emptied after the removal is scheduled, so the next showReviewScreen
        // starts clean.
        reviewImageHolder.bitmap = null;
    }

    public final void onNextClicked(View view) {
        ReviewAction action = ReviewAction.NEXT;
        Bundle result = new Bundle();
        result.putSerializable("common.ui.ReviewScreenFragment.result_key", action);
        // The result goes to the parent manager, where registerResultListener is listening.
        getParentFragmentManager().setFragmentResult("common.ui.ReviewScreenFragment.request_key", result);
    }

    public final void onRetakeClicked(View view) {
        ConfirmRetakeDialogFragment fragment = new ConfirmRetakeDialogFragment();
        // showIfAbsent keeps repeated retake taps from opening a second dialog.
        fragment.showIfAbsent(getChildFragmentManager());
    }

    public final void onRetakeChoice(DialogChoice choice) {
        // Only the choice with ordinal 0 sends RETAKE. Any other choice leaves the review screen
        // as it is.
        if (choice.ordinal() == 0) {
            ReviewAction action = ReviewAction.RETAKE;
            Bundle result = new Bundle();
            result.putSerializable("common.ui.ReviewScreenFragment.result_key", action);
            getParentFragmentManager().setFragmentResult("common.ui.ReviewScreenFragment.request_key", result);
        }
    }
}
