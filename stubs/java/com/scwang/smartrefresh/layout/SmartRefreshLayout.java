/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x (1.x
 * is not served on Maven Central). Written from the app's callers.
 *
 * Wraps one content view (its first child from XML). Above it sits a header, below it a footer,
 * both made by the default creators (ClassicsHeader/ClassicsFooter when none is set). Pulling
 * the content down while it is at its top shows the header; let go past the header's height and
 * the layout stays open and calls OnRefreshListener.onRefresh until finishRefresh(). Pulling up
 * at the content's end does the same with the footer, OnLoadMoreListener and finishLoadMore().
 * Each pull needs its listener set. Header, footer and content move together (scrollTo).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private float startY;
    /** 1 while the header is pulled, -1 while the footer is, else 0. */
    private int dragDirection;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is always the content, and header and footer always come from the
        // creators; SmartRefreshLayout 1.x also accepts a header or footer placed as a child in
        // the layout XML, which is not looked for here.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        // With no creator set, this falls back to a ClassicsHeader and a ClassicsFooter, where
        // SmartRefreshLayout 1.x falls back to BezierRadarHeader and BallPulseFooter.
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        addView(header.getView());
        addView(footer.getView());
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        primaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
            // The header snaps shut at once here, while SmartRefreshLayout 1.x animates it back
            // after a short delay when finishRefresh is called.
            scrollTo(0, 0);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
            // As with finishRefresh, the footer snaps shut at once instead of being animated back
            // as in SmartRefreshLayout 1.x.
            scrollTo(0, 0);
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.getView().measure(exactWidth, anyHeight);
            footer.getView().measure(exactWidth, anyHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (header != null) {
            View headerView = header.getView();
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
            View footerView = footer.getView();
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && state == RefreshState.None) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        // The pull is ours from here: the content gets a cancel for its gesture.
                        startY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    pull((ev.getY() - startY) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    dragDirection = 0;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pull(float offset) {
        if (dragDirection > 0) {
            int headerHeight = header.getView().getMeasuredHeight();
            int shown = (int) Math.max(0, Math.min(offset, headerHeight * 2));
            scrollTo(0, -shown);
            setState(shown >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int footerHeight = footer.getView().getMeasuredHeight();
            int shown = (int) Math.max(0, Math.min(-offset, footerHeight * 2));
            scrollTo(0, shown);
            setState(shown >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            scrollTo(0, -header.getView().getMeasuredHeight());
            refreshListener.onRefresh(this);
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            scrollTo(0, footer.getView().getMeasuredHeight());
            loadMoreListener.onLoadMore(this);
        } else {
            setState(RefreshState.None);
            scrollTo(0, 0);
        }
    }

    private void setState(RefreshState newState) {
        state = newState;
        header.onStateChanged(newState);
        footer.onStateChanged(newState);
    }
}
