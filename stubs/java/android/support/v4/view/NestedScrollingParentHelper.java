// Stand-in for the old support library (com.android.support, not served) as the served SmartRefreshLayout
// kernel (io.github.scwang90:refresh-layout-kernel:2.0.5, built against the support library) calls it.
// The AndroidX helper under its old name (same methods).
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
