// Stand-in for the PagedView of the third-party "pageview" demo library (com.pageview.demo.ui),
// which no Maven registry serves: a small horizontal pager driven by a PagedAdapter.
package com.pageview.demo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows the adapter's views side by side, one page per view width. A horizontal drag moves the
 * pages with the finger; on release they snap to the nearest page, or to the next one for a fling.
 */
public class PagedView extends ViewGroup {

    public interface OnPagedViewChangeListener {
        void onPageChanged(PagedView v, int oldPage, int newPage);

        void onStartTracking(PagedView v);

        void onStopTracking(PagedView v);
    }

    private OnPagedViewChangeListener mListener;
    private int mCurrentPage;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mTracking;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Builds one child per adapter position and shows the first page.
     */
    public void setAdapter(PagedAdapter adapter) {
        removeAllViews();
        mScroller.forceFinished(true);
        mCurrentPage = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
    }

    public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.forceFinished(true);
        scrollTo(mCurrentPage * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            track(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTracking = false;
            break;
        }
        return mTracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            track(ev);
            if (mTracking) {
                int maxX = (getChildCount() - 1) * getWidth();
                int x = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxX, x)), 0);
                mLastX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTracking) {
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                if (velocity > mMinFlingVelocity && page >= mCurrentPage) {
                    page = mCurrentPage - 1;
                } else if (velocity < -mMinFlingVelocity && page <= mCurrentPage) {
                    page = mCurrentPage + 1;
                }
                mTracking = false;
                if (mListener != null) {
                    mListener.onStopTracking(this);
                }
                snapToPage(page);
            }
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /** A down marks where the touch began; a move may start a page drag. */
    private void track(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mTracking = false;
        } else if (!mTracking) {
            startTrackingIfDragged(ev);
        }
    }

    /**
     * A move counts as a page drag once it passes the touch slop and is more horizontal than
     * vertical.
     */
    private void startTrackingIfDragged(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mTracking = true;
            mLastX = ev.getX();
            mScroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mListener != null) {
                mListener.onStartTracking(this);
            }
        }
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        int dx = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 100, 600));
        invalidate();
        int oldPage = mCurrentPage;
        mCurrentPage = page;
        if (oldPage != page && mListener != null) {
            mListener.onPageChanged(this, oldPage, page);
        }
    }
}
