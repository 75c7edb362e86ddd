/*
 * Stand-in for the SwipeLayout library (package com.daimajia.swipe), which no registry serves.
 * A row whose last child is the surface and whose first child is the bottom view. Dragging the
 * surface to the left reveals the bottom view at the right edge; it opens and closes by drag,
 * by open()/close(), and (with clickToClose) by a tap on the open surface. Listeners hear each
 * step. Only the members that the app calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the right edge is handled and the surface never moves vertically, unlike the library, which
 * can also put bottom views at the left, top or bottom edge.
 */
public class SwipeLayout extends FrameLayout {

    /** PullOut: the bottom view slides in beside the surface. LayDown: it lies still under it. */
    public enum ShowMode { LayDown, PullOut }

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean clickToClose;
    private boolean swipeEnabled = true;
    private Status lastStatus = Status.Close;
    private boolean tapPending;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public boolean isClickToClose() {
        return clickToClose;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** The last child: the part that moves. */
    @Nullable
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The first child below the surface: the part revealed at the right edge. */
    @Nullable
    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int dragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == getPaddingLeft()) {
            return Status.Close;
        }
        return surface.getLeft() == getPaddingLeft() - dragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(getPaddingLeft() - dragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            placeBottom();
            dispatchUpdate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int surfaceLeft = surface == null ? getPaddingLeft() : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (surface != null) {
            // A layout pass keeps the row where it was dragged to (open stays open).
            int target = Math.max(getPaddingLeft() - dragDistance(), Math.min(getPaddingLeft(), surfaceLeft));
            surface.offsetLeftAndRight(target - surface.getLeft());
        }
        placeBottom();
    }

    /** Puts the bottom view at the right edge (LayDown) or just right of the surface (PullOut). */
    private void placeBottom() {
        View surface = getSurfaceView();
        View bottom = getCurrentBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        int left = showMode == ShowMode.PullOut
                ? surface.getRight()
                : getWidth() - getPaddingRight() - bottom.getMeasuredWidth();
        bottom.offsetLeftAndRight(left - bottom.getLeft());
    }

    private void dispatchUpdate() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        Status status = getOpenStatus();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (lastStatus == Status.Close && status != Status.Close) {
                l.onStartOpen(this);
            } else if (lastStatus == Status.Open && status != Status.Open) {
                l.onStartClose(this);
            }
            l.onUpdate(this, surface.getLeft() - getPaddingLeft(), surface.getTop() - getPaddingTop());
            if (status == Status.Open && lastStatus != Status.Open) {
                l.onOpen(this);
            } else if (status == Status.Close && lastStatus != Status.Close) {
                l.onClose(this);
            }
        }
        lastStatus = status;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean onSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
                && ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A tap on the open surface closes the row instead of reaching the surface's children.
            tapPending = clickToClose && getOpenStatus() == Status.Open && onSurface(ev);
            if (tapPending) {
                dragHelper.processTouchEvent(ev);
                return true;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        int action = ev.getActionMasked();
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            tapPending = false;
        }
        if (action == MotionEvent.ACTION_UP && tapPending) {
            tapPending = false;
            close();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            tapPending = false;
        }
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == getSurfaceView() || (showMode == ShowMode.PullOut && child == getCurrentBottomView());
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return dragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (child == getSurfaceView()) {
                return Math.max(getPaddingLeft() - dragDistance(), Math.min(getPaddingLeft(), left));
            }
            // The pulled-out bottom view drags the surface along with it.
            int right = getWidth() - getPaddingRight();
            return Math.max(right - child.getWidth(), Math.min(right, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            View surface = getSurfaceView();
            if (changedView != surface && surface != null) {
                surface.offsetLeftAndRight(changedView.getLeft() - surface.getRight());
            } else {
                placeBottom();
            }
            dispatchUpdate();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            View surface = getSurfaceView();
            if (surface == null) {
                return;
            }
            // Any leftward speed opens the row and any rightward speed closes it, and only a
            // release at rest uses the halfway point; the library instead compares the position
            // with thresholds that depend on whether the row was open or closed before the drag.
            boolean open = xvel < 0 || (xvel == 0 && surface.getLeft() < getPaddingLeft() - dragDistance() / 2);
            int target = open ? getPaddingLeft() - dragDistance() : getPaddingLeft();
            // The surface is moved even when the bottom view was the one dragged.
            dragHelper.abort();
            if (dragHelper.smoothSlideViewTo(surface, target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
