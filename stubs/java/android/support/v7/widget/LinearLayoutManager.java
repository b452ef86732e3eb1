// Stand-in for recyclerview-v7's LinearLayoutManager (not served by Maven Central); only the constructor,
// HORIZONTAL / VERTICAL and setOrientation, which this app calls. RecyclerView reads the orientation.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation " + orientation);
        }
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (host != null) {
                host.requestLayout();
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }
}
