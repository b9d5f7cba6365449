/*
 * Lists countries on top of a RecyclerListAdapter base. onCreateViewHolder inflates the same
 * location row layout the other location lists use, and onBindCustomViewHolder gives each holder
 * its Country. A tap reports the bound country to the optional CountriesFragment.Listener. That
 * listener is set once in the constructor, and a null one turns taps into no-ops.
 */
package com.norneno.presentation.feature.locations.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.locations.Country;
import com.norneno.presentation.feature.locations.fragment.CountriesFragment;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

/**
 * Rows with the country names. Shows the caller's list itself, so the caller filters that list in
 * place and then calls notifyDataSetChanged.
 */
public class CountriesAdapter extends RecyclerListAdapter<Country, CountriesAdapter.CountryHolder> {

    private final Optional<CountriesFragment.Listener> listenerOptional;

    public CountriesAdapter(List<Country> countries, CountriesFragment.Listener listener) {
        super(countries);
        listenerOptional = Optional.ofNullable(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params, and RecyclerView
        // attaches the row later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new CountryHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(CountryHolder holder, int position) {
        holder.populate(getItem(position));
    }

    /**
     * Non-static, so the click lambda can read listenerOptional from the enclosing adapter.
     */
    class CountryHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;
        /**
         * Written by populate, and null until the first bind.
         */
        private Country country;

        CountryHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.location_item_name);
            // Reads the bound item at tap time, so a recycled row reports its current item.
            itemView.setOnClickListener(v -> listenerOptional.ifPresent(listener -> listener.onSelectedCountry(country)));
        }

        void populate(Country country) {
            this.country = country;
            nameTextView.setText(country.getName());
        }
    }
}
