/*
 * Shows a searchable list of cities and reports a tapped city through Listener, which it hands to
 * CitiesAdapter. getInstance stores the cities in the arguments. onViewCreated reads them back as
 * allCities and builds the adapter over curCities. filter refills curCities with case-insensitive
 * substring matches on every query change. searchValue is remembered so a recreated view reapplies
 * the last query, and getSearchItem lets the activity collapse the search on Back.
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
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.adapter.CitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitiesFragment extends BaseLocationFragment {

	private static final String KEY_ALL_CITIES = "KEY_ALL_CITIES";
	private CitiesAdapter adapter;
	private MenuItem searchItem;

	private ArrayList<City> allCities = new ArrayList<>();
	private ArrayList<City> curCities = new ArrayList<>();
	/**
	 * The last query seen, or null before any typing. It outlives the view so onViewCreated can
	 * restore the filtered state.
	 */
	private String searchValue;
	private Listener listener;

	public static CitiesFragment getInstance(List<City> cities) {
		CitiesFragment fragment = new CitiesFragment();
		Bundle bundle = new Bundle();
		// The list is copied into an ArrayList because putSerializable needs a Serializable and
		// the List interface is not one.
		bundle.putSerializable(KEY_ALL_CITIES, new ArrayList<>(cities));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_choose_city;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		allCities = (ArrayList<City>) getArguments().getSerializable(KEY_ALL_CITIES);
		// The adapter holds curCities itself. filter refills that same list in place, so it must
		// never be reassigned.
		adapter = new CitiesAdapter(curCities, listener);
		recyclerView.setAdapter(adapter);
		// With a null searchValue this shows every city, since TextUtils.isEmpty(null) is true.
		filter(searchValue);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu first keeps a single search item, whatever menu items were there
		// before.
		menu.clear();
		inflater.inflate(R.menu.search_locations, menu);
		searchItem = menu.findItem(R.id.action_search);
		// Get the SearchView
		SearchView searchView = (SearchView) searchItem.getActionView();

		searchView.setOnSearchClickListener(v -> LocationsEvents.clickInSearchViewCity(getActivity()));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submit does nothing more, because every keystroke has already filtered the list.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newValueSearch) {
				filter(newValueSearch);
				return true;
			}
		});
	}

	private void filter(String newValueSearch) {
		searchValue = newValueSearch;
		// Before onViewCreated the adapter is null, so only searchValue is recorded and applied
		// later.
		if (adapter != null) {
			curCities.clear();

			if (TextUtils.isEmpty(searchValue)) {
				curCities.addAll(allCities);
			} else {
				// Both sides are lowercased, so the query "SL" becomes "sl" and matches "Oslo".
				curCities.addAll(Stream.of(allCities)
						.filter(item -> item.getName().toLowerCase().contains(searchValue.toLowerCase()))
						.collect(Collectors.toList()));
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public MenuItem getSearchItem() {
		return searchItem;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onSelectedCity(City city);
	}
}
