/*
 * Stand-in for androidx.recyclerview's GridLayoutManager: the callers use one span, a single
 * scrolling line in the given orientation.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // The span count and reverseLayout are ignored, unlike androidx.
        super(orientation);
    }
}
