/*
 * On finger release, a vertical travel over 60 dp fires one refresh or load-more, blocked until
 * the matching finish call; a refresh clears the no-more-data flag.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served by Maven Central). It wraps one content view: a
 * drag down while the content cannot scroll up asks for a refresh, a drag up while it cannot scroll
 * down asks for more, until finishRefresh / finishLoadMore end the request.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing, mLoading, mNoMoreData;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            float trigger = 60 * getResources().getDisplayMetrics().density;
            View content = getChildCount() > 0 ? getChildAt(0) : this;
            if (dy > trigger && !content.canScrollVertically(-1) && !mRefreshing && mRefreshListener != null) {
                mRefreshing = true;
                mNoMoreData = false;
                mRefreshListener.onRefresh(this);
            } else if (dy < -trigger && !content.canScrollVertically(1) && !mLoading && !mNoMoreData
                    && mLoadMoreListener != null) {
                mLoading = true;
                mLoadMoreListener.onLoadMore(this);
            }
        }
        // Nothing is drawn or moved while dragging here, unlike the library's header and footer.
        return super.dispatchTouchEvent(ev);
    }
}
