// Stand-in for com.gcssloop.widget.PagerGridSnapHelper (pager-layoutmanager, not served): with a
// PagerGridLayoutManager, a scroll or fling ends on a whole page (a fling moves one page on).
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getPosition(targetView) / manager.onePageSize;
        int d = page * manager.pageLength() - manager.offset();
        return manager.canScrollHorizontally() ? new int[]{d, 0} : new int[]{0, d};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() == 0) {
            return null;
        }
        int page = Math.round(manager.offset() / (float) manager.pageLength());
        return manager.findViewByPosition(page * manager.onePageSize);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() == 0 || manager.pages() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = manager.offset() / manager.pageLength();
        if ((manager.canScrollHorizontally() ? velocityX : velocityY) > 0) {
            page++;
        }
        return Math.min(page, manager.pages() - 1) * manager.onePageSize;
    }
}
