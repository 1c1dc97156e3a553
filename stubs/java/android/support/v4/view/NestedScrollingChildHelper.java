// Stand-in for the old support library (com.android.support, not served) as the served SmartRefreshLayout
// kernel (io.github.scwang90:refresh-layout-kernel:2.0.5, built against the support library) calls it.
// The AndroidX helper under its old name (same methods).
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
