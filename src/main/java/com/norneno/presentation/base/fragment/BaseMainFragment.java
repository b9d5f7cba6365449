package com.norneno.presentation.base.fragment;

/**
 * A page of the main screen's pager. MainActivity calls getTitleResId and updateData on the page
 * the pager selects, which may be a fresh instance not attached yet, so neither may rely on the
 * activity or the view.
 */
public abstract class BaseMainFragment extends BaseFragment {

    public abstract int getTitleResId();

    /**
     * Refreshes the page's data when it is selected. Does nothing by default.
     */
    public void updateData() {
    }
}
