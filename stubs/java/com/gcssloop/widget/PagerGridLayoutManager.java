// Stand-in for com.gcssloop.widget.PagerGridLayoutManager (pager-layoutmanager, not served): lays
// the items out in pages of rows × columns cells, each page one RecyclerView width (HORIZONTAL) or
// height (VERTICAL), scrolls across the pages and reports the page count and the selected page.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    final int onePageSize;
    private int offset;
    private int pageCount = -1;
    private int selectedPage = -1;
    private boolean changeSelectInScrolling = true;
    private PageListener pageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
        this.onePageSize = rows * columns;
    }

    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        this.changeSelectInScrolling = changeSelectInScrolling;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    int pageLength() {
        return orientation == HORIZONTAL ? getWidth() : getHeight();
    }

    int offset() {
        return offset;
    }

    int pages() {
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        offset = Math.max(0, Math.min(offset, (pages() - 1) * pageLength()));
        fill(recycler);
        if (pages() != pageCount) {
            pageCount = pages();
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pageCount);
            }
        }
        reportSelectedPage();
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int row = i % onePageSize / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * cellWidth + (orientation == HORIZONTAL ? page * getWidth() - offset : 0);
            int top = getPaddingTop() + row * cellHeight + (orientation == VERTICAL ? page * getHeight() - offset : 0);
            if (left + cellWidth <= 0 || left >= getWidth() || top + cellHeight <= 0 || top >= getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int d, RecyclerView.Recycler recycler) {
        int newOffset = Math.max(0, Math.min(offset + d, (pages() - 1) * pageLength()));
        int consumed = newOffset - offset;
        offset = newOffset;
        fill(recycler);
        if (changeSelectInScrolling) {
            reportSelectedPage();
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            reportSelectedPage();
        }
    }

    private void reportSelectedPage() {
        if (pages() == 0 || pageLength() == 0) {
            return;
        }
        int page = Math.round(offset / (float) pageLength());
        if (page != selectedPage) {
            selectedPage = page;
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position / onePageSize * pageLength();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int d = Integer.signum(targetPosition / onePageSize * pageLength() - offset);
        return orientation == HORIZONTAL ? new PointF(d, 0) : new PointF(0, d);
    }
}
