// Stand-in for the old support library (com.android.support, not served) as the served SmartRefreshLayout
// kernel (io.github.scwang90:refresh-layout-kernel:2.0.5, built against the support library) calls it.
// Only its instanceof checks and listener type use it: no view of this app is one, so it is never made.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public abstract void addOnOffsetChangedListener(OnOffsetChangedListener listener);

    public abstract int getTotalScrollRange();

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
