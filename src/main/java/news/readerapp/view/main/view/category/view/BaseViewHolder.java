/*
 * Base holder for the category list rows: the constructor inflates the row layout against the
 * parent without attaching it, because RecyclerView adds row views itself, and keeps the parent's
 * context. bind and recycle are package-private no-ops, so only subclasses in this package can
 * override them, and CategoryAdapter calls them on bind and on recycle.
 */
package news.readerapp.view.main.view.category.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.android.extensions.LayoutContainer;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {

    @NonNull protected Context context;

    public BaseViewHolder(@LayoutRes int layoutId, @NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        this.context = parent.getContext();
    }

    void bind(@NonNull Object o) { }

    @Nullable
    @Override
    public View getContainerView() {
        // The inflated row view serves as the root for LayoutContainer view lookups.
        return super.itemView;
    }

    void recycle() {
        //To be overriden
    }
}
