// Stand-in for the old support library (com.android.support, not served) as the served SmartRefreshLayout
// kernel (io.github.scwang90:refresh-layout-kernel:2.0.5, built against the support library) calls it.
// The support interface is the AndroidX one under its old name.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
