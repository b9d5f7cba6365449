/*
 * Lists cities on top of a RecyclerListAdapter base. onCreateViewHolder inflates the shared
 * location row, and onBindCustomViewHolder hands each position's City to its holder. A tap on a
 * row sends that city to the optional CitiesFragment.Listener. The listener is fixed at
 * construction, and if it is null, taps do nothing.
 */
package com.norneno.presentation.feature.locations.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.locations.City;
import com.norneno.presentation.feature.locations.fragment.CitiesFragment;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

/**
 * Rows with the city names. Shows the caller's list itself, so the caller filters that list in
 * place and then calls notifyDataSetChanged.
 */
public class CitiesAdapter extends RecyclerListAdapter<City, CitiesAdapter.CityHolder> {

    private final Optional<CitiesFragment.Listener> listenerOptional;

    public CitiesAdapter(List<City> cities, CitiesFragment.Listener listener) {
        super(cities);
        listenerOptional = Optional.ofNullable(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself, while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new CityHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(CityHolder holder, int position) {
        holder.populate(getItem(position));
    }

    /**
     * Inner rather than static, so the click lambda can reach the adapter's listenerOptional.
     */
    class CityHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;
        /**
         * Set by populate. It stays null until the holder's first bind.
         */
        private City city;

        CityHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.location_item_name);
            // Reads the bound item at tap time, so a recycled row reports its current item.
            itemView.setOnClickListener(v -> listenerOptional.ifPresent(listener -> listener.onSelectedCity(city)));
        }

        void populate(City city) {
            this.city = city;
            nameTextView.setText(city.getName());
        }
    }
}
