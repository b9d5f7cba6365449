/*
 * Pages a list adapter. The wrapper reports the wrapped adapter's rows plus a trailing loading
 * row, and a scroll listener installed by the constructor triggers loadMore when that row comes
 * into view. Three flags drive the row: lastItemLoaded hides it, loading blocks repeated requests
 * until a page or an error arrives, and loadingError switches it to a message. Callers answer
 * onLoadMore with addOldItems, setLastItemLoaded or setLoadingError, each of which clears loading;
 * the wrapper then refreshes with notifyDataSetChanged.
 */
package com.norneno.uikit.endlesslist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

/**
 * Wraps a list adapter into a paged list: while more items may come, a loading row is appended
 * after the items, and when the list is scrolled to that row the listener is asked for the next
 * page with the last item shown. The wrapper owns the item list of the wrapped adapter: pages are
 * added here, never directly on the wrapped adapter.
 */
public class EndlessAdapterWrapper<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener<T> {
        /**
         * @param lastItem the last item of the list, or null when the list is empty
         */
        void onLoadMore(T lastItem);
    }

    /**
     * Gives the wrapper the live item list of the wrapped adapter.
     */
    public interface ItemsHolder<T> {
        List<T> getItems();
    }

    /**
     * Page size: the size of the first page and of every older page. A page that comes back
     * shorter is the last one.
     */
    private static final int VISIBLE_THRESHOLD = 10;

    /**
     * Far from the small types adapters use; -1 is RecyclerView's invalid type.
     */
    private static final int VIEW_TYPE_LOADING = Integer.MAX_VALUE;

    private final RecyclerListAdapter<T, VH> adapter;
    /**
     * The same list object the wrapped adapter counts, so adding here changes adapter.getItemCount
     * directly.
     */
    private final List<T> items;
    private final LoadingStatusHolder loadingHolder;

    private Optional<OnLoadMoreListener<T>> onLoadMoreListenerOptional = Optional.empty();

    private boolean lastItemLoaded = false;
    /**
     * Set when a request is posted and cleared by every answer method, so at most one page is
     * requested at a time.
     */
    private boolean loading = false;
    /**
     * Non-null while the loading row shows an error instead of the progress.
     */
    private String loadingError;

    /**
     * The intersection bound makes one argument supply both the binding and the live item list.
     */
    public <A extends RecyclerListAdapter<T, VH> & ItemsHolder<T>> EndlessAdapterWrapper(
            A adapter, RecyclerView recyclerView, LoadingStatusHolder loadingHolder) {
        this.adapter = adapter;
        this.items = adapter.getItems();
        this.loadingHolder = loadingHolder;

        // Registered on the RecyclerView for good; the wrapper never removes it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore(recyclerView, dy);
            }
        });
    }

    /**
     * RecyclerView also reports a (0, 0) scroll after a layout that changed the visible rows, so a
     * page that does not fill the screen still leads to the next request.
     */
    private void checkLoadMore(RecyclerView recyclerView, int dy) {
        // With no loading row there is nothing to request, so an empty list or a finished one
        // never triggers a load.
        if (!isLoadingRowShown() || loading) {
            return;
        }
        // After an error only a real scroll asks again, not a relayout.
        if (loadingError != null && dy == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: 10 items plus the loading row make 11 rows. A request starts once row 10 is
        // visible.
        if (layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
            loading = true;
            // Posted, because the listener may change this adapter, which is not allowed while
            // the list is in a layout or scroll callback.
            recyclerView.post(this::loadMore);
        }
    }

    private void loadMore() {
        // A retry after an error switches the row back to the progress before the listener is
        // asked.
        if (loadingError != null) {
            loadingError = null;
            notifyDataSetChanged();
        }
        // The last item serves as the listener's paging key. With no listener set, loading stays
        // true until an answer method is called.
        T lastItem = items.isEmpty() ? null : items.get(items.size() - 1);
        onLoadMoreListenerOptional.ifPresent(listener -> listener.onLoadMore(lastItem));
    }

    private boolean isLoadingRowShown() {
        return !items.isEmpty() && !lastItemLoaded;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener<T> listener) {
        onLoadMoreListenerOptional = Optional.ofNullable(listener);
    }

    public int getVisibleThreshold() {
        return VISIBLE_THRESHOLD;
    }

    /**
     * Puts the first page at the top of the list.
     */
    public void addFirstItems(List<T> firstItems) {
        // Inserted at index 0, before anything already in the list.
        items.addAll(0, firstItems);
        // Example: a first page of 7 items is under 10, so no loading row appears; a page of 10
        // leaves it shown.
        lastItemLoaded = firstItems.size() < VISIBLE_THRESHOLD;
        loading = false;
        loadingError = null;
        notifyDataSetChanged();
    }

    /**
     * Appends an older page at the end of the list.
     */
    public void addOldItems(List<T> oldItems) {
        items.addAll(oldItems);
        // Only a short page ends the list. After a full page of exactly 10, the next request may
        // return an empty page, which is under 10 and then ends it.
        if (oldItems.size() < VISIBLE_THRESHOLD) {
            lastItemLoaded = true;
        }
        loading = false;
        loadingError = null;
        notifyDataSetChanged();
    }

    /**
     * True removes the loading row and stops asking for more.
     */
    public void setLastItemLoaded(boolean lastItemLoaded) {
        this.lastItemLoaded = lastItemLoaded;
        loading = false;
        notifyDataSetChanged();
    }

    public void setLoadingError(String message) {
        loading = false;
        loadingError = message;
        notifyDataSetChanged();
    }

    /**
     * Removes every item and resets the loading and error state.
     */
    public void clearAll() {
        items.clear();
        lastItemLoaded = false;
        loading = false;
        loadingError = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The loading row, when shown, always sits last, after every wrapped row.
        return adapter.getItemCount() + (isLoadingRowShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before the loading row keep the wrapped adapter's own view types.
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same holder instance is returned for the loading row, of which there is at most one,
        // at the end.
        return viewType == VIEW_TYPE_LOADING ? loadingHolder : adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOADING) {
            if (loadingError != null) {
                loadingHolder.showError(loadingError);
            } else {
                loadingHolder.showLoading();
            }
        } else {
            // Positions line up with the wrapped adapter because the loading row comes after all
            // its rows.
            adapter.onBindViewHolder(holder, position);
        }
    }
}
