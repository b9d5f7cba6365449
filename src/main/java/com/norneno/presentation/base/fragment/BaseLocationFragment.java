/*
 * Base for the location list screens. It inflates the shared list layout, gives subclasses a
 * vertical list, and keeps the activity title in step with the list on top. The title comes from
 * getTitleResId and is set once the view exists and again each time the options menu is prepared.
 */
package com.norneno.presentation.base.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneno.R;

/**
 * A searchable location list. The list fragments are stacked with add(), so the layout is opaque
 * and only the top one shows.
 */
public abstract class BaseLocationFragment extends BaseFragment {

    /**
     * Has its layout manager once onCreateView returns; subclasses only set the adapter.
     */
    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses add the search item in onCreateOptionsMenu, which needs this.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_locations, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.locations_recycler_view);
        // Vertical by default, as LinearLayoutManager is.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title as soon as the list is shown, without waiting for the menu to be
        // prepared.
        showTitle();
    }

    /**
     * The menu is prepared again for all stacked lists in the order they were added whenever one is
     * added or removed, so the top list sets the title last, also after Back uncovers a list.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        showTitle();
    }

    private void showTitle() {
        // getActivity() is null once the fragment is detached, so this must run only while it is
        // attached.
        getActivity().setTitle(getTitleResId());
    }

    /**
     * String resource id used as the activity title.
     */
    protected abstract int getTitleResId();

    /**
     * The search item of the menu, or null before the menu is created.
     */
    public abstract MenuItem getSearchItem();
}
