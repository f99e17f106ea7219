/*
 * Holds a category feed's rows in a mutable list and pages in more as the user scrolls. Binding
 * the last row while load-more is enabled turns load-more off, queues a Progress row at the end
 * and asks the listener for more. appendItems then drops that Progress row, adds the batch and
 * re-enables loading only for a non-empty batch. setItems replaces the whole list, and a list of
 * just one EmptyArticle keeps load-more off.
 */
package news.readerapp.view.main.view.category.view;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import news.readerapp.view.main.view.feed.state.EmptyArticle;
import news.readerapp.view.main.view.feed.state.Progress;

public abstract class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Position of the most recently bound row, which the fragment reads to decide whether to show
     * its scroll-to-top button.
     */
    private int lastPosition = 0;
    @NonNull
    protected List<Object> items = new ArrayList<>();
    private AtomicBoolean loadMoreEnabled = new AtomicBoolean(true);

    @Nullable private OnLoadMoreListener loadMoreListener;

    public CategoryAdapter(@NonNull OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void loadMoreIfNeeded(int position) {
        int itemsCount = items.size();
        // Only binding the last row triggers this: with 10 items, position 9 passes (9 > 8) but
        // position 8 does not.
        if (itemsCount > 0 && position > itemsCount - 2) {
            loadMoreEnabled.set(false);
            // Posted rather than inserted at once because RecyclerView does not accept adapter
            // changes while it is binding during layout.
            new Handler().post(() -> {
                items.add(new Progress());
                notifyItemInserted(items.size() - 1);
            });
            loadMoreListener.onLoadMore();
        }
    }

    public void appendItems(@NonNull List<Object> newItems) {
        removeLoadingItem();
        // Counted after the Progress row is gone, so the batch is notified where it lands.
        int itemsCount = items.size();
        // An empty batch leaves load-more off, so paging stops once nothing more comes back.
        if (newItems.size() > 0) {
            loadMoreEnabled.set(true);
            items.addAll(newItems);
            notifyItemRangeInserted(itemsCount, newItems.size());
        }
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position));

        if (loadMoreListener != null && loadMoreEnabled.get()) {
            loadMoreIfNeeded(position);
        }

        lastPosition = position;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    void removeLoadingItem() {
        int itemsCount = items.size();
        // Only a trailing Progress row is removed; a list that does not end in one is left as it
        // is.
        if (itemsCount > 0 && items.get(itemsCount - 1) instanceof Progress) {
            int position = itemsCount - 1;
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(@NonNull @Size(min = 0) List<Object> newItems) {
        int itemsCount = items.size();
        if (newItems.size() == 1 && newItems.get(0) instanceof EmptyArticle) {
            loadMoreEnabled.set(false);
        } else {
            loadMoreEnabled.set(true);
        }
        items.clear();
        items.addAll(newItems);
        // A list that was empty had nothing on screen, so inserting the range is enough; otherwise
        // any row may have changed.
        if (itemsCount > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, newItems.size());
        }
    }
}
