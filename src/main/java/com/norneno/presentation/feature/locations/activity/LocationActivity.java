/*
 * Walks the user from a country list to a city list to a district list and then opens
 * MainActivity. If a complete location is already saved, onCreate skips the lists: it starts a
 * location refresh and leaves at once. Otherwise onStart requests the locations. A level with a
 * single entry is chosen automatically and its list is never shown. Each choice is saved to
 * SharedPrefUtil, and the district is also saved through the settings DAO. currentFragment tracks
 * the top city or district list so Back can collapse its search before leaving the list.
 */
package com.norneno.presentation.feature.locations.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.norneno.R;
import com.norneno.analytics.eventprovider.LocationsEvents;
import com.norneno.analytics.eventprovider.ShortCutsEvents;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.Country;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.response.LocationsResponse;
import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.base.fragment.BaseLocationFragment;
import com.norneno.presentation.feature.locations.dialog.SaveLocationDialog;
import com.norneno.presentation.feature.locations.fragment.CitiesFragment;
import com.norneno.presentation.feature.locations.fragment.CountriesFragment;
import com.norneno.presentation.feature.locations.fragment.DistrictsFragment;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class LocationActivity extends NorneNoBaseActivity {

	/**
	 * Both extras are read in startMainActivity: EXTRA_TYPE_ITEM carries a TYPE_ITEM constant
	 * name, and EXTRA_IS_SHORT_CUT is a boolean.
	 */
	public static final String EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM";
	public static final String EXTRA_IS_SHORT_CUT = "EXTRA_IS_SHORT_CUT";

	private CountriesFragment countryFragment;
	/**
	 * The last city or district list added. It stays null while only the country list is shown,
	 * which lets Back fall straight through to the default handling.
	 */
	private BaseLocationFragment currentFragment;
	private View emptyView;
	private View progressView;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LocationActivity.class);
		// NEW_TASK lets a non-activity Context, such as a service, start this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView. When it calls startMainActivity, finish() inside onCreate
		// ends the activity without onStart, so no location request is sent.
		checkSavedLocationsInFastCache();

		setContentView(R.layout.activity_choose_location);
		Toolbar toolbar = (Toolbar) findViewById(R.id.choose_location_toolbar);
		setSupportActionBar(toolbar);
		emptyView = findViewById(R.id.error_loading_location);
		progressView = findViewById(R.id.progress_view);
	}

	private void checkSavedLocationsInFastCache() {
		int chainId = SharedPrefUtil.getChainId(this);
		int branchId = SharedPrefUtil.getBranchId(this);
		int districtId = SharedPrefUtil.getDistrictId(this);

		District district = DataBaseHelper.getInstance(this).getSettingsDao()
				.getDistrict();

		// All three ids must be above -1 and the DAO must hold a district. For example, branch id
		// -1 with everything else set falls through, and the user chooses again.
		if (chainId > -1 && branchId > -1 && districtId > -1
				&& district != null) {
			UpdateDataService.startRefreshLocation(this);
			startMainActivity(branchId);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The request runs until a country, city or district list has been added, so a return to
		// this screen adds no second list.
		if (countryFragment == null && currentFragment == null) {
			loadLocations();
		}
	}

	/**
	 * Loads locations and shows the country or city list.
	 */
	private void loadLocations() {
		showProgress();
		emptyView.setVisibility(View.GONE);
		norneNoController
				.getLocation(new ErrorLoadListener<LocationsResponse>(this) {

					@Override
					public void onFailure(Exception ex) {
						super.onFailure(ex);
						// Only a SpiceException reveals the error view; any other exception just
						// hides the progress after the base listener's onFailure.
						if (ex instanceof SpiceException) {
							emptyView.setVisibility(View.VISIBLE);
						}
						hideProgress();
					}

					@Override
					public void onSuccess(LocationsResponse response) {
						hideProgress();
						emptyView.setVisibility(View.GONE);
						List<Country> countries = response.getCountries();

						// A single country skips its list. needAddToHistory is false here, so the
						// first list shown is not put on the back stack and Back leaves the
						// activity.
						if (countries.size() == 1) {
							addCityFragment(false, countries.get(0));
						} else {
							addCountryFragment(countries);
						}

					}
				});
	}

	private void addCountryFragment(List<Country> countries) {
		countryFragment = CountriesFragment.getInstance(countries);
		// The listener has to be set before the fragment's view is created, because onViewCreated
		// hands it to the adapter.
		countryFragment.setListener(country -> {
			LocationsEvents.chosenCountry(LocationActivity.this);
			addCityFragment(true, country);
		});
		getFragmentManager().beginTransaction()
				.add(R.id.frame_layout, countryFragment).commitAllowingStateLoss();
	}

	private void addCityFragment(boolean needAddToHistory, Country country) {
		// The chosen country is saved before the number of cities is checked, so it is also stored
		// when the city list is skipped.
		SharedPrefUtil.saveCountryData(this, country);
		List<City> cityList = country.getCityList();
		// A single city skips the city list and passes needAddToHistory on, so the district list
		// takes the city list's place in history.
		if (cityList.size() == 1) {
			City city = cityList.get(0);
			addDistrictFragment(needAddToHistory, city);
		} else {
			CitiesFragment citiesFragment = CitiesFragment.getInstance(cityList);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.frame_layout, citiesFragment);
			if (needAddToHistory) {
				transaction.addToBackStack(null);
			}
			transaction.commitAllowingStateLoss();
			currentFragment = citiesFragment;
			// Setting the listener after commit still works because the commit runs later on the
			// main thread, before the fragment's onViewCreated.
			citiesFragment.setListener(city -> {
				LocationsEvents.chosenCity(LocationActivity.this);
				addDistrictFragment(true, city);
			});
		}
	}

	private void addDistrictFragment(boolean needAddToHistory, City city) {
		// The branch id is the city's id and the chain id comes from the city. These are two of
		// the ids that checkSavedLocationsInFastCache requires on the next launch.
		SharedPrefUtil.saveBranchId(LocationActivity.this, city.getId());
		SharedPrefUtil.saveChainId(LocationActivity.this, city.getChainId());

		if (city.getDistrictList().size() == 1) {
			District district = city.getDistrictList().get(0);
			saveDistrict(district);
			goToMainActivity(city.getId());
		} else {
			DistrictsFragment fragment = DistrictsFragment.getInstance(city);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.frame_layout, fragment);
			if (needAddToHistory) {
				transaction.addToBackStack(null);
			}
			transaction.commitAllowingStateLoss();
			// Collapses an expanded search on the city list before the district list covers it.
			// This is skipped when no city list was shown.
			if (currentFragment != null) {
				closeSearchView();
			}
			currentFragment = fragment;
			fragment.setListener(district -> {
				LocationsEvents.chosenDistrict(LocationActivity.this);
				saveDistrict(district);
				// The city id is passed on as the branch id for the statistics update.
				goToMainActivity(city.getId());
			});
		}
	}

	private void saveDistrict(District district) {
		// The district goes to both stores because the fast-cache check needs both the district id
		// preference and the DAO's district.
		DataBaseHelper.getInstance(this).getSettingsDao().saveDistrict(district);
		SharedPrefUtil.saveDistrictId(this, district.getId());
	}

	private void goToMainActivity(int selectedBranchId) {
		// The dialog path only moves on from its listener: confirming sets the preference through
		// setNeedDialogSaveLocation and then starts MainActivity.
		if (SharedPrefUtil.isNeedDialogSaveLocation(LocationActivity.this)) {
			showDialogSaveLocation(selectedBranchId);
		} else {
			startMainActivity(selectedBranchId);
		}
	}

	private void showDialogSaveLocation(int savedCityId) {
		SaveLocationDialog saveLocationDialog = new SaveLocationDialog(LocationActivity.this);
		saveLocationDialog.setListener(() -> {
			SharedPrefUtil.setNeedDialogSaveLocation(LocationActivity.this);
			startMainActivity(savedCityId);
		});
		saveLocationDialog.show();
	}

	private void startMainActivity(int savedCityId) {
		UpdateDataService.startUpdateStatistic(this, savedCityId);
		TYPE_ITEM typeItem = null;

		if (getIntent().hasExtra(EXTRA_TYPE_ITEM)) {
			String typeItemName = getIntent().getStringExtra(EXTRA_TYPE_ITEM);
			// An empty name maps to TYPE_ITEM.MENU; any other name must match a constant exactly
			// for valueOf. Without the extra, typeItem stays null and MainActivity receives null.
			typeItem = TextUtils.isEmpty(typeItemName) ? TYPE_ITEM.MENU : TYPE_ITEM.valueOf(typeItemName);
			trackShortCutIfNeed(typeItem);
		}

		MainActivity.startActivity(this, typeItem);
		// Finishing removes this screen, so Back from MainActivity does not return to the lists.
		finish();
	}

	private void trackShortCutIfNeed(TYPE_ITEM typeItem) {
		boolean isShortCut = getIntent().getBooleanExtra(EXTRA_IS_SHORT_CUT, false);
		if (isShortCut) {
			ShortCutsEvents.clickShortCut(this, typeItem.name());
		}
	}

	@Override
	public void onBackPressed() {
		// When a list is tracked, the first Back press only collapses an expanded search. A later
		// press pops the back stack or closes the activity.
		if (currentFragment == null) {
			super.onBackPressed();
		} else if (!closeSearchView()) {
			super.onBackPressed();
		}
	}

	private boolean closeSearchView() {
		boolean isSuccess = false;
		// Returns true only when the search item exists and was expanded. The search item is null
		// until the fragment's menu has been created.
		MenuItem searchItem = currentFragment.getSearchItem();
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			MenuItemCompat.collapseActionView(searchItem);
			isSuccess = true;
		}
		return isSuccess;
	}

	private void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressView.setVisibility(View.GONE);
	}
}
