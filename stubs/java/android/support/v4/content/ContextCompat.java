// Stand-in for the old support library (com.android.support, not served) as the served SmartRefreshLayout
// kernel (io.github.scwang90:refresh-layout-kernel:2.0.5, built against the support library) calls it.
// Hands on to AndroidX ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
