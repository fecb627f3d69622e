/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager: only the orientation, which the
 * RecyclerView stand-in reads.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        super(VERTICAL);
    }

    LinearLayoutManager(int orientation) {
        super(orientation);
    }
}
