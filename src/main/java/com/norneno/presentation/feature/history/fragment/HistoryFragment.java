/*
 * Shows the user's order history as a paged list with pull-to-refresh, an empty state and a
 * details screen. The first page is requested on every onStart and on each refresh, sized by the
 * endless wrapper's visible threshold. Later pages are requested by the wrapper through
 * loadMoreItem, keyed by the last order's id. Results and errors from the inherited
 * norneNoController arrive in ErrorLoadListener callbacks, which switch between the list, the
 * progress view and the empty or error view. Tapping an order opens the details screen for a
 * result, and an OK result is passed on to the listener as a request to go to the basket.
 */
package com.norneno.presentation.feature.history.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.EmptyScreenEvents;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.dto.history.Order;
import com.norneno.data.ws.response.OrderHistoryResponse;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.norneno.presentation.feature.history.activity.HistoryOrderDetailsActivity;
import com.norneno.presentation.feature.history.adapter.HistoryOrderAdapter;
import com.norneno.presentation.feature.history.view.LoadingItemView;
import com.norneno.uikit.endlesslist.EndlessAdapterWrapper;
import com.norneno.uikit.endlesslist.LoadingStatusHolder;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class HistoryFragment extends BaseMainFragment {

    /**
     * Request code for the details screen; onActivityResult handles only this code and passes any
     * other to the superclass.
     */
    private static final int REQUEST_CODE_HISTORY_DETAILS_ORDER = 1;

    private View emptyView;
    private View progressView;
    private View emptyImage;
    private View emptyButton;
    private TextView emptyTextView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessAdapterWrapper<Order, HistoryOrderAdapter.OrderHolder> adapterWrapper;
    private RecyclerView recyclerView;
    /**
     * While empty, the go-to-menu and go-to-basket actions are dropped without effect.
     */
    private Optional<Listener> listenerOptional = Optional.empty();

    public interface Listener {
        void onGoToMenu();

        void onGoToBasket();
    }

    public static HistoryFragment getInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_swipe_refresh_layout);

        int color = ResourcesCompat.getColor(getResources(), R.color.color_primary, null);
        swipeRefreshLayout.setColorSchemeColors(color);

        //LINEAR LAYOUT
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.history_order_list);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // если виден самый первый айтем - разрешаем обновлять свайпом списки
                swipeRefreshLayout.setEnabled(
                        linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                );
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        final HistoryOrderAdapter adapter = new HistoryOrderAdapter();
        adapter.setListener(new HistoryOrderAdapter.Listener() {
            @Override
            public void onSelectedOrder(Order order) {
                goToDetails(order);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The loading row is inflated with the list as parent for its layout params but not
        // attached; the wrapper's LoadingStatusHolder takes it.
        LoadingItemView loadingItemView = (LoadingItemView) inflater.inflate(R.layout.list_item_loading, recyclerView, false);
        adapterWrapper = new EndlessAdapterWrapper<>(
                adapter,
                recyclerView,
                new LoadingStatusHolder(loadingItemView)
        );

        // The wrapper asks for every page after the first through loadMoreItem.
        adapterWrapper.setOnLoadMoreListener(this::loadMoreItem);
        recyclerView.setAdapter(adapterWrapper);

        emptyView = view.findViewById(R.id.empty_view_history);
        emptyTextView = (TextView) view.findViewById(R.id.empty_text_history);
        emptyImage = view.findViewById(R.id.empty_image_history);
        emptyButton = view.findViewById(R.id.history_go_to_menu);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before the listener is notified, and it is logged
                // even when no listener is set.
                EmptyScreenEvents.goToMenuFromHistory(getActivity());
                listenerOptional.ifPresent(Listener::onGoToMenu);
            }
        });

        progressView = view.findViewById(R.id.progress_view);
    }

    /**
     * Triggered by the pull gesture: it logs an update event, then reloads from the first page and
     * discards pages already loaded.
     */
    void onRefresh() {
        OrderEvents.updateHistory(getActivity());

        adapterWrapper.clearAll();
        loadFirstItems();
    }

    final void goToDetails(Order order) {
        HistoryOrderDetailsActivity.startActivityForResult(getActivity(), order, REQUEST_CODE_HISTORY_DETAILS_ORDER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the details screen or from another app reloads
        // the first page and drops any later pages already loaded.
        loadFirstItems();
    }

    /**
     * Resets to the loading state first (list cleared and visible, empty view hidden, progress
     * shown) so that a previous empty or error state does not linger under the new result.
     */
    private void loadFirstItems() {
        adapterWrapper.clearAll();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        showProgress();

        // The first page uses the same size as later pages, the wrapper's visible threshold.
        norneNoController.getHistory(adapterWrapper.getVisibleThreshold(), new ErrorLoadListener<OrderHistoryResponse>(getActivity()) {

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);

                hideProgress();

                // Only a SpiceException replaces the list with the error text, with the menu
                // button hidden; other exceptions leave the cleared list in place after the base
                // listener's handling.
                if (exception instanceof SpiceException) {
                    showEmptyTextView(R.string.error_loading_history, false);
                }
            }

            @Override
            public void onSuccess(OrderHistoryResponse orderHistoryResponse) {
                hideProgress();
                // A non-empty first page also makes the swipe layout visible again after an
                // earlier empty result hid it. An empty page hides the layout and shows the empty
                // text with the menu button.
                if (!orderHistoryResponse.getData().isEmpty()) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    adapterWrapper.addFirstItems(orderHistoryResponse.getData());
                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    showEmptyTextView(R.string.history_order_empty, true);
                }
            }
        });
    }

    // Loads the next page after the given order and appends it; a null order marks the list as fully loaded
    final void loadMoreItem(Order lastVisible) {
        if (lastVisible == null) {
            adapterWrapper.setLastItemLoaded(true);
        } else {
            int count = adapterWrapper.getVisibleThreshold();
            // Pages after the first are requested relative to the given order's id, with the same
            // threshold count as the first page.
            norneNoController.getHistory(lastVisible.getId(), count, new ErrorLoadListener<OrderHistoryResponse>(getActivity()) {
                @Override
                public void onFailure(Exception exception) {
                    super.onFailure(exception);
                    // As with the first page, only a SpiceException is reported, here by passing
                    // an error message to the wrapper.
                    if (exception instanceof SpiceException) {
                        adapterWrapper.setLoadingError(getActivity().getString(R.string.error_loading));
                    }
                }

                @Override
                public void onSuccess(OrderHistoryResponse orderHistoryResponse) {
                    // Any result, empty or not, is handed to the wrapper's addOldItems.
                    adapterWrapper.addOldItems(orderHistoryResponse.getData());
                }
            });
        }

    }

    /**
     * Hides the list and shows the message. needShowMenuButton toggles the image and the menu
     * button together: it is true for an empty history and false for a load error.
     */
    private void showEmptyTextView(int resText, boolean needShowMenuButton) {
        recyclerView.setVisibility(View.GONE);
        int visibility = (needShowMenuButton ? View.VISIBLE : View.GONE);
        emptyImage.setVisibility(visibility);
        emptyButton.setVisibility(visibility);
        emptyTextView.setText(resText);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // убираем swipe-progress
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the details screen is forwarded, as a go-to-basket request; any
        // other result for this code is ignored.
        if (requestCode == REQUEST_CODE_HISTORY_DETAILS_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                listenerOptional.ifPresent(Listener::onGoToBasket);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_history;
    }

    /**
     * Passing null clears the previous listener.
     */
    public void setListener(Listener listener) {
        this.listenerOptional = Optional.ofNullable(listener);
    }
}
