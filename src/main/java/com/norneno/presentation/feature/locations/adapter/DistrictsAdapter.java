/*
 * Lists districts on top of a RecyclerListAdapter base. onCreateViewHolder inflates the shared
 * location row, and onBindCustomViewHolder passes each position's District to its holder, which
 * shows the name. A row tap sends the bound district to the DistrictsFragment.Listener if one was
 * given. That listener is fixed when the adapter is built, and if it is null, taps are ignored.
 */
package com.norneno.presentation.feature.locations.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.locations.District;
import com.norneno.presentation.feature.locations.fragment.DistrictsFragment;
import com.norneno.uikit.recyclerlist.RecyclerListAdapter;

import java.util.List;

/**
 * Rows with the district names. Shows the caller's list itself, so the caller filters that list in
 * place and then calls notifyDataSetChanged.
 */
public class DistrictsAdapter extends RecyclerListAdapter<District, DistrictsAdapter.DistrictHolder> {

    private final Optional<DistrictsFragment.Listener> listenerOptional;

    public DistrictsAdapter(List<District> districts, DistrictsFragment.Listener listener) {
        super(districts);
        listenerOptional = Optional.ofNullable(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_location, parent, false);
        return new DistrictHolder(view);
    }

    @Override
    protected void onBindCustomViewHolder(DistrictHolder holder, int position) {
        holder.populate(getItem(position));
    }

    /**
     * Kept as an inner class, so the click lambda can use the adapter's listenerOptional.
     */
    class DistrictHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;
        /**
         * Holds the last item given to populate, and is null before the first bind.
         */
        private District district;

        DistrictHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.location_item_name);
            // Reads the bound item at tap time, so a recycled row reports its current item.
            itemView.setOnClickListener(v -> listenerOptional.ifPresent(listener -> listener.onSelectedDistrict(district)));
        }

        void populate(District district) {
            this.district = district;
            nameTextView.setText(district.getName());
        }
    }
}
