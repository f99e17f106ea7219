// Stand-in for androidx.recyclerview: RecyclerView, binding rows only for the part on screen, recycling the rest.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    private static final int MAX_SCRAP = 5;

    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    // Rows on screen, in adapter order.
    private final ArrayList<ViewHolder> shown = new ArrayList<>();
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
    private final int touchSlop;
    private final Runnable relayout = this::layoutRows;
    private Adapter adapter;
    private LayoutManager layout;
    private boolean hasFixedSize;
    // Adapter position of the first row on screen, and its leading edge (<= 0) from the padded start.
    private int firstPosition;
    private int firstOffset;
    // Trailing edge of the last row on screen, from the padded start.
    private int lastEdge;
    private int rangeFirst = NO_POSITION;
    private int rangeLast = NO_POSITION;
    private float lastTouch;
    private boolean dragging;
    private Runnable smoothScroll;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
            for (ViewHolder holder : shown) {
                recycle(holder);
            }
            shown.clear();
        }
        pool.clear();
        this.adapter = adapter;
        firstPosition = 0;
        firstOffset = 0;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager.recyclerView != null && layoutManager.recyclerView != this) {
            throw new IllegalArgumentException("LayoutManager " + layoutManager
                    + " is already attached to a RecyclerView");
        }
        // Unlike the library, which removes and recycles all rows when the layout manager changes,
        // this stub keeps the rows and the pool, and only the next layout re-places them.
        if (layout != null) {
            layout.recyclerView = null;
        }
        layout = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return isVertical() && canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !isVertical() && canScroll(direction);
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollRows(isVertical() ? y : x);
    }

    /** Scrolls a screen at a time, one step per main-loop turn, until the row is fully on screen. */
    public void smoothScrollToPosition(final int position) {
        // The library animates a smooth scroll frame by frame through a SmoothScroller and reports
        // scroll-state changes; here each step jumps up to a whole screen at once.
        removeCallbacks(smoothScroll);
        smoothScroll = new Runnable() {
            @Override
            public void run() {
                int delta = distanceTo(position);
                if (delta != 0 && scrollRows(delta) != 0) {
                    post(this);
                }
            }
        };
        post(smoothScroll);
    }

    private boolean isVertical() {
        // In the library the layout manager places the rows; here the list lays them out itself,
        // and any layout manager that is not a LinearLayoutManager gets a single vertical line.
        return !(layout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layout).getOrientation() == VERTICAL;
    }

    private int space(int width, int height) {
        return isVertical()
                ? height - getPaddingTop() - getPaddingBottom()
                : width - getPaddingLeft() - getPaddingRight();
    }

    private boolean canScroll(int direction) {
        if (shown.isEmpty()) {
            return false;
        }
        if (direction < 0) {
            return firstPosition > 0 || firstOffset < 0;
        }
        return firstPosition + shown.size() < adapter.getItemCount() || lastEdge > space(getWidth(), getHeight());
    }

    private int distanceTo(int position) {
        if (shown.isEmpty()) {
            return 0;
        }
        int space = space(getWidth(), getHeight());
        if (position < firstPosition) {
            return -space;
        }
        if (position >= firstPosition + shown.size()) {
            return space;
        }
        int start = firstOffset;
        for (int i = 0; i < position - firstPosition; i++) {
            start += size(shown.get(i));
        }
        int end = start + size(shown.get(position - firstPosition));
        if (start < 0) {
            return start;
        }
        return end > space ? Math.min(end - space, start) : 0;
    }

    /** Moves the rows by delta pixels (positive shows later rows) and returns how far they moved. */
    private int scrollRows(int delta) {
        if (delta == 0 || shown.isEmpty()) {
            return 0;
        }
        firstOffset -= delta;
        int consumed = delta - fill(getWidth(), getHeight());
        rangeChanged();
        if (consumed != 0) {
            invalidate();
            dispatchScrolled(isVertical() ? 0 : consumed, isVertical() ? consumed : 0);
        }
        return consumed;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void layoutRows() {
        fill(getWidth(), getHeight());
        // As in the real list, a layout that changes which rows are on screen reports a (0, 0) scroll.
        if (rangeChanged()) {
            dispatchScrolled(0, 0);
        }
    }

    private boolean rangeChanged() {
        int first = shown.isEmpty() ? NO_POSITION : firstPosition;
        int last = shown.isEmpty() ? NO_POSITION : firstPosition + shown.size() - 1;
        boolean changed = first != rangeFirst || last != rangeLast;
        rangeFirst = first;
        rangeLast = last;
        return changed;
    }

    /**
     * Puts on screen the rows that fit from firstPosition/firstOffset on, binding those that are new
     * or changed, and recycles the others. Returns how far the rows had to be pulled back (toward the
     * end) so that no gap is left after the last row or before the first.
     */
    private int fill(int width, int height) {
        int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
        ArrayList<ViewHolder> old = new ArrayList<>(shown);
        shown.clear();
        int pulled = 0;
        if (count > 0) {
            int space = space(width, height);
            if (firstPosition >= count) {
                firstPosition = count - 1;
                firstOffset = 0;
            }
            int edge = firstOffset;
            for (int position = firstPosition; position < count && edge < space; position++) {
                ViewHolder before = shown.isEmpty() ? null : shown.get(shown.size() - 1);
                ViewHolder holder = obtain(position, old, before, width, height);
                int size = size(holder);
                if (edge + size <= 0 && position < count - 1) {
                    // Scrolled past: recycle it at once so the next row can reuse it.
                    recycle(holder);
                    firstPosition = position + 1;
                    firstOffset = edge + size;
                } else {
                    shown.add(holder);
                }
                edge += size;
            }
            if (edge < space) {
                pulled = space - edge;
                firstOffset += pulled;
            }
            while (firstOffset > 0 && firstPosition > 0) {
                ViewHolder holder = obtain(--firstPosition, old, null, width, height);
                shown.add(0, holder);
                firstOffset -= size(holder);
            }
            if (firstOffset > 0) {
                pulled -= firstOffset;
                firstOffset = 0;
            }
            int at = firstOffset;
            for (Iterator<ViewHolder> it = shown.iterator(); it.hasNext(); ) {
                ViewHolder holder = it.next();
                if (at >= space && at > firstOffset) {
                    it.remove();
                    old.add(holder);
                    continue;
                }
                place(holder.itemView, at);
                at += size(holder);
            }
            lastEdge = at;
        } else {
            firstPosition = 0;
            firstOffset = 0;
            lastEdge = 0;
        }
        for (ViewHolder holder : old) {
            recycle(holder);
        }
        return pulled;
    }

    private ViewHolder obtain(int position, ArrayList<ViewHolder> old, ViewHolder before, int width, int height) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = null;
        for (Iterator<ViewHolder> it = old.iterator(); it.hasNext(); ) {
            ViewHolder candidate = it.next();
            if (candidate.position == position) {
                it.remove();
                holder = candidate;
                break;
            }
        }
        if (holder != null && holder.viewType != type) {
            recycle(holder);
            holder = null;
        }
        if (holder == null) {
            // The library first looks in a small cache of recently detached rows, reused at their
            // own position without rebinding; this stub sends each row leaving the screen straight
            // to the pool, so a row scrolled back on screen is bound again.
            ArrayList<ViewHolder> scrap = pool.get(type);
            holder = scrap != null && !scrap.isEmpty()
                    ? scrap.remove(scrap.size() - 1)
                    : adapter.onCreateViewHolder(this, type);
            holder.viewType = type;
            holder.bound = false;
        }
        holder.position = position;
        if (!holder.bound) {
            holder.bound = true;
            adapter.onBindViewHolder(holder, position);
        }
        View view = holder.itemView;
        if (view.getParent() == null) {
            LayoutParams params = view.getLayoutParams();
            if (!checkLayoutParams(params)) {
                params = params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
            }
            int index = before == null ? 0 : indexOfChild(before.itemView) + 1;
            addViewInLayout(view, index, params, true);
        }
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        boolean vertical = isVertical();
        view.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, vertical ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, vertical ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                        getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
        return holder;
    }

    private int size(ViewHolder holder) {
        View view = holder.itemView;
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return isVertical()
                ? view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private void place(View view, int at) {
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        int left = getPaddingLeft() + lp.leftMargin + (isVertical() ? 0 : at);
        int top = getPaddingTop() + lp.topMargin + (isVertical() ? at : 0);
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    private void recycle(ViewHolder holder) {
        removeViewInLayout(holder.itemView);
        holder.position = NO_POSITION;
        holder.bound = false;
        adapter.onViewRecycled(holder);
        ArrayList<ViewHolder> scrap = pool.get(holder.viewType);
        if (scrap == null) {
            scrap = new ArrayList<>();
            pool.put(holder.viewType, scrap);
        }
        if (scrap.size() < MAX_SCRAP) {
            scrap.add(holder);
        }
    }

    private void onDataChanged() {
        for (ViewHolder holder : shown) {
            holder.bound = false;
        }
        // In the library a full data-set change requests a layout whether or not the size is
        // fixed; this stub takes the posted relayout path for it too.
        update();
    }

    // No item animator runs here: inserted and removed rows appear and vanish at once, where the
    // library animates them by default.
    private void onItemsInserted(int start, int count) {
        for (ViewHolder holder : shown) {
            if (holder.position >= start) {
                holder.position += count;
            }
        }
        // The first row on screen stays where it is; rows inserted before it go above it.
        if (!shown.isEmpty() && start <= firstPosition) {
            firstPosition += count;
        }
        update();
    }

    private void onItemsRemoved(int start, int count) {
        for (ViewHolder holder : shown) {
            if (holder.position >= start + count) {
                holder.position -= count;
            } else if (holder.position >= start) {
                holder.position = NO_POSITION;
            }
        }
        if (firstPosition >= start + count) {
            firstPosition -= count;
        } else if (firstPosition >= start) {
            firstPosition = start;
            firstOffset = 0;
        }
        update();
    }

    private void update() {
        // With a fixed size, a change re-lays the rows without measuring the list again.
        if (hasFixedSize && isLaidOut() && !isLayoutRequested()) {
            removeCallbacks(relayout);
            post(relayout);
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        int mainSpec = vertical ? heightSpec : widthSpec;
        int mode = MeasureSpec.getMode(mainSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Wrapped: the list is as long as its rows, up to the room it is given.
            int limit = mode == MeasureSpec.AT_MOST ? MeasureSpec.getSize(mainSpec) : Integer.MAX_VALUE / 4;
            int padding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
            fill(vertical ? width : limit, vertical ? limit : height);
            int length = Math.min(limit, padding + Math.max(0, lastEdge));
            if (vertical) {
                height = length;
            } else {
                width = length;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        removeCallbacks(relayout);
        layoutRows();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return trackDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackDrag(e);
        return true;
    }

    private boolean trackDrag(MotionEvent e) {
        float at = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(smoothScroll);
                lastTouch = at;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(lastTouch - at) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The library takes the touch slop off the first drag step; this stub scrolls
                    // by the whole distance moved since the down event.
                    scrollRows((int) (lastTouch - at));
                    lastTouch = at;
                }
                break;
            default:
                // Unlike the library, lifting the finger starts no fling: the list stops where the
                // drag left it.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.onDataChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.onItemsInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.onItemsRemoved(position, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        boolean bound;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    // The library's listener also gets onScrollStateChanged calls; this stub reports only
    // onScrolled.
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
