/*
 * Shows the districts of one City, passed whole in the arguments, with a search box, and reports
 * the tapped district through Listener. onViewCreated copies the city's district list into
 * curDistricts and builds DistrictsAdapter over it. filter rebuilds curDistricts with
 * case-insensitive substring matches on each query change. Unlike the city and country lists, the
 * query is not stored, so a recreated view starts with the full list.
 */
package com.norneno.presentation.feature.locations.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.norneno.R;
import com.norneno.analytics.eventprovider.LocationsEvents;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.District;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.adapter.DistrictsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DistrictsFragment extends BaseLocationFragment {

	private static final String EXTRA_CITY = "EXTRA_CITY";
	/**
	 * This is the city's own district list, read directly and not copied; filter only reads from
	 * it.
	 */
	private List<District> allDistricts;
	private List<District> curDistricts = new ArrayList<>();
	private DistrictsAdapter adapter;
	private MenuItem searchItem;
	private Listener listener;

	public static DistrictsFragment getInstance(City city) {
		DistrictsFragment fragment = new DistrictsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_CITY, city);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		City city = (City) getArguments().getSerializable(EXTRA_CITY);
		// Without a City argument there is nothing to show, so the screen backs out through the
		// activity's onBackPressed.
		if (city == null) {
			getActivity().onBackPressed();
		} else {
			allDistricts = city.getDistrictList();
			// curDistricts is cleared before refilling because the same instance is kept across
			// view recreation and given to the new adapter.
			curDistricts.clear();
			curDistricts.addAll(allDistricts);
			adapter = new DistrictsAdapter(curDistricts, listener);
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu before inflating keeps a single search item.
		menu.clear();
		inflater.inflate(R.menu.search_locations, menu);
		searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();

		searchView.setOnSearchClickListener(v -> LocationsEvents.clickInSearchViewDistrict(getActivity()));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submit needs no work because filtering happens on every text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newValueSearch) {
				filter(newValueSearch);
				return true;
			}
		});
	}

	/**
	 * Expects onViewCreated to have set allDistricts and adapter, since neither is checked here.
	 */
	private void filter(String searchValue) {
		curDistricts.clear();

		if (TextUtils.isEmpty(searchValue)) {
			curDistricts.addAll(allDistricts);
		} else {
			// Matches ignore case: the query "Nor" and a district named "north" both lowercase, so
			// "north" contains "nor".
			curDistricts.addAll(Stream.of(allDistricts)
					.filter(item -> item.getName().toLowerCase().contains(searchValue.toLowerCase()))
					.collect(Collectors.toList()));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_choose_district;
	}

	@Override
	public MenuItem getSearchItem() {
		return searchItem;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onSelectedDistrict(District district);
	}
}
