/*
 * Splits RecyclerView scroll events into edge and direction callbacks for subclasses to override;
 * onScrolled is final, so every event goes through this dispatch.
 */
package news.readerapp.view.main.view.category.view;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The top is checked first, so a list too short to scroll either way reports only
        // onTopReached.
        if (!recyclerView.canScrollVertically(-1)) {
            onTopReached();
        } else if (!recyclerView.canScrollVertically(1)) {
            onBottomReached();
        }

        if (dy < 0) {
            onScrolledUp(dy);
        } else if (dy > 0) {
            onScrolledDown(dy);
        }
    }

    public void onBottomReached() {
    }

    public void onTopReached() {
    }

    /**
     * Overrides that call super keep the matching onScrollingDown or onScrollingUp call, as
     * CategoryFragment's listener does.
     */
    public void onScrolledDown(int dy) {
        onScrollingDown();
    }

    public void onScrolledUp(int dy) {
        onScrollingUp();
    }

    public void onScrollingUp() {}

    public void onScrollingDown() {}

}
