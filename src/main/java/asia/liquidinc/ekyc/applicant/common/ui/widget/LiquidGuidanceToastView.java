package asia.liquidinc.ekyc.applicant.common.ui.widget;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import res.StyleableIds;

import app.ekyc3.OutlineStyle;
import app.ekyc3.ScreenRefresher;
import app.ekyc3.ToastState;

/**
 * Shows a toast when asked to.
 * This toast allows for more information than Android native toasts.
 */
public class LiquidGuidanceToastView extends FrameLayout {
    /**
     * The view for the toast title.
     */
    public final TextView titleView;

    /**
     * The view for the toast message.
     */
    public final TextView messageView;

    /**
     * The view for the icon of the toast.
     */
    public final ImageView iconView;

    /**
     * The view for the subtitle.
     */
    public final TextView subtitleView;

    /**
     * The detector that records whether the {@link androidx.lifecycle.LifecycleOwner} of the shown toast is destroyed.
     */
    public OnDestroyDetector destroyDetector;

    /**
     * The listener called when the toast is dismissed.
     */
    public ScreenRefresher dismissListener;

    /**
     * The task to hide the view automatically.
     */
    public final ToastAutoHider hideTask = new ToastAutoHider(this);

    public LiquidGuidanceToastView(Context context) {
        this(context, null);
    }

    public LiquidGuidanceToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiquidGuidanceToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching the inflated layout to this view makes its children part of this view, so the
        // findViewById calls below can find them; this must come first.
        LayoutInflater.from(getContext()).inflate(LayoutIds.alk_toast, this, true);

        titleView = findViewById(ViewIds.aUI_view_toast_title);
        messageView = findViewById(ViewIds.aUI_view_toast_message);
        iconView = findViewById(ViewIds.aUI_view_toast_icon);
        subtitleView = findViewById(ViewIds.aUI_view_toast_subtitle);

        // Attributes apply only when inflated from XML; a view built in code keeps the layout's
        // defaults until showToast fills it.
        if (attrs != null) {
            applyAttributes(attrs);
        }

        // The toast starts hidden and only appears through showToast; in layout previews it stays
        // visible.
        hideView(this);
    }

    /**
     * Apply the toast attributes to the toast view.
     * @param attrs The attributes to apply.
     */
    public final void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.LiquidGuidanceToastView);

        // An unset type reads as 0; a value no OutlineStyle matches falls back to STANDARD.
        int frameType = typedArray.getInt(StyleableIds.LiquidGuidanceToastView_aUI_toast_type, 0);
        OutlineStyle frameTypeValue = OutlineStyle.STANDARD;

        for (OutlineStyle type: OutlineStyle.values()) {
            if (type.value == frameType) {
                frameTypeValue = type;
                break;
            }
        }

        setFrameType(frameTypeValue);

        // getText returns null for an unset attribute, which hides that field instead of showing
        // it empty.
        setTextOrHide(titleView, typedArray.getText(StyleableIds.LiquidGuidanceToastView_aUI_toast_title));
        setTextOrHide(messageView, typedArray.getText(StyleableIds.LiquidGuidanceToastView_aUI_toast_message));
        setTextOrHide(subtitleView, typedArray.getText(StyleableIds.LiquidGuidanceToastView_aUI_toast_subtitle));

        int iconImageResId = typedArray.getResourceId(StyleableIds.LiquidGuidanceToastView_aUI_toast_icon, 0);

        // Resource id 0 means no icon, so the icon view is hidden rather than left showing an old
        // image.
        if (iconImageResId != 0) {
            if (!iconView.isInEditMode()) {
                iconView.setVisibility(View.VISIBLE);
            }
            iconView.setImageResource(iconImageResId);
        } else {
            if (!iconView.isInEditMode()) {
                iconView.setVisibility(View.GONE);
            }
        }

        // Recycled only after every read; the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * Sets the frame type.
     * @param frameType The frame type to set.
     */
    public void setFrameType(OutlineStyle frameType) {
        setBackgroundResource(frameType.outlineColor);
    }

    /**
     * Shows the toast according to the toast state specified.
     * @param lifecycleOwner The lifecycle owner that owns this toast.
     * @param toastState The state of the toast to show.
     * @param onDismissListener A listener for the dismissal of the toast.
     */
    public final void showToast(LifecycleOwner lifecycleOwner, ToastState toastState, ScreenRefresher onDismissListener) {
        // Every field is set on each call, so nothing from an earlier toast carries over.
        setFrameType(toastState.frameType);

        setTextResourceOrHide(titleView, toastState.titleResId);
        setTextResourceOrHide(messageView, toastState.messageResId);
        setTextResourceOrHide(subtitleView, toastState.subtitleResId);

        int iconImageResId = toastState.iconResId;
        if (iconImageResId != 0) {
            if (!iconView.isInEditMode()) {
                iconView.setVisibility(View.VISIBLE);
            }
            iconView.setImageResource(iconImageResId);
        } else {
            if (!iconView.isInEditMode()) {
                iconView.setVisibility(View.GONE);
            }
        }

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        startAnimation(fadeInAnimation);

        setVisibility(View.VISIBLE);

        dismissListener = onDismissListener;
        // The auto-hider checks this detector, so it must be replaced before the hide task is
        // posted.
        destroyDetector = new OnDestroyDetector(lifecycleOwner);

        // initiate the timer to hide the frame after a particular amount of time
        removeCallbacks(hideTask);
        // Removing any pending task first means repeated calls restart the timer, so the toast
        // hides 4000 ms (4 s) after the latest call, not the first.
        int delay = 4000; // hide toast automatically after this amount of time
        postDelayed(hideTask, delay);
    }

    /**
     * Detector that records the destruction of a {@link LifecycleOwner}.
     */
    public static class OnDestroyDetector implements LifecycleObserver {
        /**
         * The {@link LifecycleOwner} that has this class listening for events.
         */
        public final LifecycleOwner lifecycleOwner;

        /**
         * A flag that indicates whether this class has detected that the {@link #lifecycleOwner} has been destroyed.
         */
        public boolean destroyed = false;

        /**
         * Creates an instance with the {@link LifecycleOwner} to be listened to for destruction.
         * @param lifecycleOwner The {@link LifecycleOwner} that has this class listening for events.
         */
        public OnDestroyDetector(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }

        /**
         * Detects the destruction of the {@link #lifecycleOwner} and sets {@link #destroyed} to be true.
         */
        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Unregistering stops the owner from holding this detector; destroyed then stays true
            // for good.
            lifecycleOwner.getLifecycle().removeObserver(OnDestroyDetector.this);
            destroyed = true;
        }
    }

    /**
     * Id 0 means no text and hides the view. In layout previews the visibility is left alone.
     */
    public static void setTextResourceOrHide(TextView textView, @StringRes int textResId) {
        if (textResId != 0) {
            if (!textView.isInEditMode()) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(textResId);
        } else {
            if (!textView.isInEditMode()) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only null hides the view; an empty string still shows it with no text.
     */
    public static void setTextOrHide(TextView textView, @Nullable CharSequence text) {
        if (text != null) {
            if (!textView.isInEditMode()) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(text);
        } else {
            if (!textView.isInEditMode()) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The edit-mode check keeps the view visible in layout previews.
     */
    public static void hideView(View view) {
        if (!view.isInEditMode()) {
            view.setVisibility(View.GONE);
        }
    }
}
