/*
 * Binds a basket's cart items to a RecyclerView and adds one price footer row after them. Item
 * rows are CartItemView views driven by the listener given to setListener. The footer is a
 * BasketFooterView that receives the basket, the regional settings read once in the constructor,
 * and a callback that forwards pickup mode changes to that same listener. Row type depends only on
 * the position compared with the data list size, so the footer is the last row and appears only
 * when there is at least one item.
 */
package com.norneno.presentation.feature.basket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.settings.RegionalSettings;
import com.norneno.domain.Basket;
import com.norneno.presentation.feature.basket.view.BasketFooterView;
import com.norneno.presentation.feature.basket.view.CartItemView;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

/**
 * Адаптер для отображения корзины
 */
public class BasketAdapter extends RecyclerListAdapter<CartItem, BasketAdapter.ItemViewHolder> {

    /**
     * Any view type other than these two makes onCreateViewHolder throw.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_PRICE = 0;

    /**
     * Starts empty, so footer pickup callbacks are dropped until setListener supplies a non-null
     * listener. Item rows call get() on it, so they need a listener before they are bound.
     */
    private Optional<Listener> listenerOptional = Optional.empty();
    private Basket basket;
    private RegionalSettings regionalSettings;

    public interface Listener extends CartItemView.Listener {

        void onChangePickupMode(boolean isPickupModeActive);
    }

    public BasketAdapter(Context context, Basket basket) {
        super(basket.getItems());
        this.basket = basket;
        // Read once here; the footer sees later settings changes only through a new adapter.
        this.regionalSettings = DataBaseHelper.getInstance(context)
                .getSettingsDao().getRegionalSettings();
    }

    @Override
    public int getItemCount() {
        // Example: with 3 items there are 4 rows, where positions 0 to 2 are items and 3 is the
        // footer; with 0 items there are 0 rows, so no footer appears on its own.
        int count = super.getItemCount();
        // One extra row for the price footer when the basket is not empty
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Compared with the raw data size rather than getItemCount(), so the position equal to the
        // size is the footer row.
        return position < data.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_PRICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_basket, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_PRICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_basket_price, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            throw new IllegalArgumentException("viewType = " + viewType + " not support!");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder chose the holder class from this same
        // view type.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ITEM) {
            ((ItemViewHolder) holder).populate(getItem(position));
        } else {
            ((FooterViewHolder) holder).populate();
        }
    }

    /**
     * Left empty; binding for both row kinds happens in onBindViewHolder above.
     */
    @Override
    protected void onBindCustomViewHolder(ItemViewHolder itemViewHolder, int position) {
    }

    public void setListener(Listener listener) {
        // A null listener gives an empty Optional, which turns footer callbacks off again.
        this.listenerOptional = Optional.ofNullable(listener);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CartItemView cartItemView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Requires the root of list_item_basket to be a CartItemView, otherwise the cast
            // throws.
            this.cartItemView = (CartItemView) itemView;
        }

        private void populate(CartItem cartItem) {
            cartItemView.populate(cartItem, listenerOptional.get());
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private BasketFooterView basketFooterView;

        FooterViewHolder(View itemView) {
            super(itemView);
            // Requires the root of list_item_basket_price to be a BasketFooterView.
            this.basketFooterView = (BasketFooterView) itemView;
        }

        private void populate() {
            // The basket is passed on every bind, so after notifyDataSetChanged the footer shows
            // the current contents.
            basketFooterView.populate(basket, regionalSettings, this::onPickupModeChanged);
        }

        void onPickupModeChanged(boolean isPickupModeActive) {
            // With no listener set, the pickup mode change is ignored.
            listenerOptional.ifPresent(listener -> notifyPickupModeChanged(isPickupModeActive, listener));
        }

        void notifyPickupModeChanged(boolean isPickupModeActive, Listener listener) {
            listener.onChangePickupMode(isPickupModeActive);
        }
    }

}
