/*
 * Lists countries with a search box and passes the chosen country to Listener through
 * CountriesAdapter. The countries travel in the fragment arguments and are restored into
 * allCountries in onViewCreated. The adapter displays curCountries, which filter rebuilds from
 * allCountries on each query change using a case-insensitive substring test. The last query is
 * kept in searchValue so the list comes back filtered when the view is recreated. getSearchItem
 * exposes the search menu item so the hosting activity can collapse it.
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
import com.norneno.data.dto.locations.Country;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.adapter.CountriesAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountriesFragment extends BaseLocationFragment {

	private static final String KEY_ALL_COUNTRY = "KEY_ALL_COUNTRY";
	private MenuItem searchItem;
	private CountriesAdapter adapter;

	private ArrayList<Country> allCountries = new ArrayList<>();
	private ArrayList<Country> curCountries = new ArrayList<>();
	/**
	 * Holds the latest query across view recreation; null means no query has been typed yet.
	 */
	private String searchValue;
	private Listener listener;

	public static CountriesFragment getInstance(List<Country> countries) {
		CountriesFragment fragment = new CountriesFragment();
		Bundle bundle = new Bundle();
		// Copied into a new ArrayList so the argument is Serializable and independent of the
		// caller's list.
		bundle.putSerializable(KEY_ALL_COUNTRY, new ArrayList<>(countries));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		allCountries = (ArrayList<Country>) getArguments().getSerializable(KEY_ALL_COUNTRY);
		// The adapter keeps a reference to curCountries, and filter clears and refills that same
		// instance.
		adapter = new CountriesAdapter(curCountries, listener);
		recyclerView.setAdapter(adapter);
		// Reapplies the remembered query; a null or empty query fills curCountries with every
		// country.
		filter(searchValue);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is emptied before inflating so this fragment's search item is the only one
		// shown.
		menu.clear();
		inflater.inflate(R.menu.search_locations, menu);
		searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();

		searchView.setOnSearchClickListener(v -> LocationsEvents.clickInSearchViewCountry(getActivity()));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true with no action, because onQueryTextChange already keeps the list
				// filtered.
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
		// Queries that arrive before the view exists are only stored, because curCountries has no
		// adapter yet.
		if (adapter != null) {
			curCountries.clear();

			if (TextUtils.isEmpty(searchValue)) {
				curCountries.addAll(allCountries);
			} else {
				// Keeps countries whose lowercased name contains the lowercased query; for
				// example, "AN" keeps a country named "Japan".
				curCountries.addAll(Stream.of(allCountries)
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

	@Override
	protected int getTitleResId() {
		return R.string.title_choose_country;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onSelectedCountry(Country country);
	}
}
