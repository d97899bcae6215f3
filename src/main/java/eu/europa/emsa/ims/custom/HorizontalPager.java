/*
 * Lays its visible children side by side, each as wide as the pager, and shows one of them by
 * setting its own horizontal scroll to screen index times width. A move is intercepted once it
 * passes the touch slop and is more horizontal than vertical. onTouchEvent then follows the
 * finger, clamped between the first and last screen, and on release picks a screen from the fling
 * velocity or from the nearest position. snapToScreen starts a Scroller animation that
 * computeScroll advances frame by frame. Children set to GONE take no space and are not counted as
 * screens.
 */
package eu.europa.emsa.ims.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one screen as wide as the pager, and a horizontal swipe moves to
 * the previous or next screen. The listener is told the index of the screen swiped to.
 */
public class HorizontalPager extends ViewGroup
{

    /**
     * Told the new screen index after a swipe changes the screen.
     */
    public interface OnScreenSwitchListener
    {
        void onScreenSwitched(int screen);
    }

    /**
     * Length of the snap animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 300;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Pixel distance, scaled for screen density by ViewConfiguration, that a move must pass before
     * it counts as a drag.
     */
    private int mTouchSlop;
    private int mMinimumVelocity;

    /**
     * Index among the visible children, not among all children.
     */
    private int mCurrentScreen = 0;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged = false;

    private OnScreenSwitchListener mOnScreenSwitchListener;

    public HorizontalPager(Context context)
    {
        super(context);
        init(context);
    }

    public HorizontalPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener)
    {
        mOnScreenSwitchListener = onScreenSwitchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each child is measured exactly as wide as the pager, and its height follows its layout
        // params inside the pager's height spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        // An exact height spec wins; otherwise the pager takes the tallest visible child's height,
        // but no less than the suggested minimum.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.max(maxHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int childLeft = 0;

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Example: width 400 and three visible children give left edges of 0, 400 and 800,
                // and a scroll of 400 shows the second child.
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
                childLeft += width;
            }
        }

        // Keeps the current screen in place when the size changes
        if (mScroller.isFinished())
        {
            // Skipped while a snap is running, so a relayout does not cut the animation short.
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll()
    {
        // computeScrollOffset returns true while the animation runs; postInvalidate requests
        // another frame, which calls computeScroll again until the animation ends.
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // A touch during the snap animation catches the pager
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, because mLastMotionX does not move until dragging
                // starts.
                float dx = Math.abs(ev.getX() - mLastMotionX);
                float dy = Math.abs(ev.getY() - mLastMotionY);
                if (dx > mTouchSlop && dx > dy)
                {
                    mIsBeingDragged = true;
                    // Restarting from here means the first delta in onTouchEvent does not jump by
                    // the slop distance already travelled.
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, which then gets ACTION_CANCEL while
        // later events come to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Created lazily and released on up or cancel, so each gesture gets its own tracker.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished())
                {
                    // Stops a running snap so the finger drags from where the view is now.
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // Positive when the finger moves left, which scrolls toward the next screen.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // Example: three screens of width 400 give a maximum of 800, so a scroll of 790
                // plus a delta of 30 is clamped to 800.
                int maxScrollX = Math.max(0, (getScreenCount() - 1) * getWidth());
                int newScrollX = Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX));
                scrollTo(newScrollX, 0);
                break;

            case MotionEvent.ACTION_UP:
                // Units of 1000 give the velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive velocity is a fling to the right, toward the previous screen. A fling
                // moves one screen at most, however far the finger dragged, and a slower release
                // falls through to snapToDestination.
                if (velocityX > mMinimumVelocity && mCurrentScreen > 0)
                {
                    snapToScreen(mCurrentScreen - 1);
                }
                else if (velocityX < -mMinimumVelocity && mCurrentScreen < getScreenCount() - 1)
                {
                    snapToScreen(mCurrentScreen + 1);
                }
                else
                {
                    snapToDestination();
                }
                releaseVelocityTracker();
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                releaseVelocityTracker();
                mIsBeingDragged = false;
                break;
        }
        return true;
    }

    private void releaseVelocityTracker()
    {
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Counts again on every call, so a child whose visibility changes is taken into account right
     * away.
     */
    private int getScreenCount()
    {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getVisibility() != GONE)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Snaps to the screen that shows most of itself.
     */
    private void snapToDestination()
    {
        int width = getWidth();
        if (width > 0)
        {
            // Example: width 400 and scroll 650 give (650 + 200) / 400 = 2; scroll 590 gives 1.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    private void snapToScreen(int whichScreen)
    {
        // Clamped to the valid range; with no visible screens the minimum gives -1 and the maximum
        // raises it to 0.
        int screen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;

        // Can be negative; the animation starts from the current scroll, so it continues from
        // where the finger let go.
        int delta = screen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        invalidate();

        // The listener is called when the snap starts, before the animation ends, and only if the
        // index actually changed.
        if (changed && mOnScreenSwitchListener != null)
        {
            mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
        }
    }
}
